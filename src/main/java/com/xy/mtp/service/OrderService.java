/*
 * Empty Retrofit interface; RetrofitClient still creates an orderService proxy from it.
 */
package com.xy.mtp.service;

public interface OrderService {
}
