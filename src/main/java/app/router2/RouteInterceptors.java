/*
 * Runtime-retained annotation on a destination class that lists the Interceptor classes
 * RouterUtils reads when starting that destination.
 */
package app.router2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import sg.bigo.mobile.android.srouter.api.interceptor.Interceptor;

/**
 * 目标页面的路由拦截器
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouteInterceptors {
    Class<? extends Interceptor>[] value();
}
