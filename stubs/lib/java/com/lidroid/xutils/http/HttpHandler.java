// Stand-in for xUtils 2's HttpHandler (not served by any registry): the handle HttpUtils returns; callers only keep it.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
