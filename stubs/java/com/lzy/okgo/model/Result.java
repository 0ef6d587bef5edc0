// Stand-in for OkGo 3 (com.lzy.okgo.model.Result): a plain Gson target; the app reads none of its members.
package com.lzy.okgo.model;

public class Result {
}
