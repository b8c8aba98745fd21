/*
 * Holds shared string constants: an encoded value, the base URL and a service id.
 */
package com.xy.mtp.download;

public class AppConstants {

    public static final String ENCODED_VALUE = "bXRwLWFwcC10aWNrZXQ=";

    public static final String BASE_URL = "http://app.example";
    public static final String CUSTOMER_SERVICE_ID = "YOUR_KEFU_ID";
}
