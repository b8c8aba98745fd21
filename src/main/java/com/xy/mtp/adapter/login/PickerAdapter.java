package com.xy.mtp.adapter.login;

import com.xy.mtp.adapter.goods.SortAdapter;

// 性别、城市选择，每行一个：与排序方式的列表相同
public class PickerAdapter extends SortAdapter {
}
