/*
 * Locates services by interface name. getService asks the BinderProvider for a binder, wraps it
 * with the ServiceProxyCreator registered under that name, and caches the binder and the wrapper
 * together until the binder dies or the provider is replaced. In local mode the binder itself is
 * cast and returned without a wrapper. When debug is set and local is off, results are wrapped
 * again in a reflection proxy whose handlers time every call through logInvocationCost, and
 * interface-typed return values are timed the same way.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import androidx.collection.ArrayMap;

import binder.BinderProvider;

/**
 * 基于binder的服务定位器,使用接口代理对象模式,隐藏业务方使用binder的细节
 */

public class BinderServiceManager {

    /**
     * Set only through setServiceFetcher; while it is null, getService logs an error and returns
     * null.
     */
    public BinderProvider serviceFetcher;

    /**
     * Keyed by interface class name. Each entry pairs the binder with the object handed out for
     * it, so liveness is checked on the binder while the stored object is returned.
     */
    public final Map<String,Pair<IBinder,Object>> binderCache = new
            ConcurrentHashMap<String, Pair<IBinder, Object>>();
    /**
     * Uses the same class-name key as getService. The unchecked cast at registration lets creators
     * of any type share one map.
     */
    public final ArrayMap<String, ServiceProxyCreator<Object>> proxyCreators = new ArrayMap<>();

    public boolean debug = false;
    public boolean local = false;

    public void setServiceFetcher(BinderProvider serviceFetcher) {
        if (null == serviceFetcher) {
            throw new RuntimeException("ServiceFetcher is null!");
        }
        this.serviceFetcher = serviceFetcher;
        // Cached pairs came from the previous provider, so they are dropped and every service is
        // fetched again.
        binderCache.clear();
    }

    @SuppressWarnings("unchecked")
    public void registerProxyCreator(Class serviceInterface,ServiceProxyCreator<?> proxyCreator)
    {
        proxyCreators.put(serviceInterface.getName(),(ServiceProxyCreator<Object>) proxyCreator);
    }

    /**
     * 设置为true时，使用本地服务，为false时使用远程服务
     */
    public void setLocal(boolean local)
    {
        this.local = local;
    }

    /**
     * 在debug为true时调用getService取出的service对象会被装饰为代理对象,否则直接返回service原始对象
     */
    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    /**
     * Returns null instead of throwing when no provider is set, the binder is missing, no creator
     * is registered, the creator returns null, or the provider or creator throws. Each of these
     * cases is logged.
     */
    @SuppressWarnings("unchecked") public <T> T getService(Class<T> serviceInterface) {
        T serviceProxy = null;
        Map<String,String> requestData=new HashMap<String, String>();
        requestData.put("name",serviceInterface.getName());
        if (serviceFetcher != null) {
            String name = serviceInterface.getName();
            Pair<IBinder, Object> binderObjectPair = binderCache.get(name);
            //优先从binderCache中取出缓存的服务对象,binder已死亡时移除缓存
            if (binderObjectPair != null) {
                // A dead binder's cached object is discarded, and the code below fetches a fresh
                // binder under the same name.
                if (binderObjectPair.first.isBinderAlive()) {
                    serviceProxy = (T) binderObjectPair.second;
                } else {
                    Log.e("BinderServiceManager","service binder is dead,evict cache==>"+name);
                    binderCache.remove(name);
                }
            }
            //如果缓存中不存在可用的服务对象时,则走下面的代码
            if (serviceProxy == null) {
                IBinder binder;
                try {
                    //本地服务或者远程服务获取binder(确认服务的注册)
                    binder = serviceFetcher.getBinder(name);
                    if (binder != null) {//probe if the service is registered
                        // Local mode skips the creator and the debug proxy. The binder is cast
                        // straight to T, so the binder object must itself implement T or the
                        // caller gets a ClassCastException.
                        if (local)
                        {
                            serviceProxy=(T)binder;
                            // Local and remote entries share this cache, and setLocal does not
                            // clear it. After switching modes, an entry cached under the old mode
                            // is still returned until its binder dies or the provider is replaced.
                            binderCache.put(name, new Pair<IBinder,Object>(binder, serviceProxy));
                            return serviceProxy;
                        }
                        //根据定义的ServiceProxyCreator构建为业务接口代理
                        // ,类似于接口的包装类对象,用户无需和底层binder进行直接打交道
                        ServiceProxyCreator<Object> proxyCreator=proxyCreators.get(name);
                        if(proxyCreator!=null)
                        {
                            Object createdObjectProxy= proxyCreator.createProxy(binder);
                            // A null from the creator caches nothing, so the next call asks the
                            // provider and creator again.
                            if(createdObjectProxy!=null) {
                                Pair<IBinder, Object> value = new Pair<IBinder, Object>(binder, createdObjectProxy);
                                binderCache.put(name, value);
                                serviceProxy=(T)createdObjectProxy;
                            }
                        }else{
                            Log.e("BinderServiceManager","proxy creator is null ==>"+name);
                            requestData.put("msg","2");
                        }
                    } else {
                        Log.e("BinderServiceManager","service may be not registered==>"+name);
                        requestData.put("msg","3");
                    }
                } catch (Exception e) {
                    Log.e("BinderServiceManager","generate service proxy error==>"+name);
                    requestData.put("msg","4");
                    requestData.put("error",e.getMessage());
                    Log.e("BinderServiceManager","generate service proxy error==>"+name+",err:"+e.getMessage());
                }
            }
        } else {
            requestData.put("msg","5");
            Log.e("BinderServiceManager","service bridge is null! please invoke setBridge first!!");
        }

        // The !local check is needed for cache hits in local mode, which reach this point instead
        // of the early return.
        if (serviceProxy != null&&debug&&!local) {
            return logProxy(serviceProxy);
        }
        return serviceProxy;
    }

    /**
     * The proxy exposes only the interfaces that obj's own class declares directly, because
     * getInterfaces leaves out those inherited from superclasses.
     */
    public final <T> T logProxy(T obj) {
        ServiceProxyHandler proxyHandler = new ServiceProxyHandler(this,obj);
        return (T) Proxy.newProxyInstance(BinderServiceManager.class.getClassLoader(),
                obj.getClass().getInterfaces(), proxyHandler);
    }

    /**
     * Rethrows the cause of an InvocationTargetException, or the exception itself when it has
     * no cause.
     */
    public static Object invokeAndUnwrap(Object obj, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(obj, args);
        } catch (InvocationTargetException e) {
            // Unwrapping lets the proxy's caller see the service's own exception, such as
            // RemoteException, instead of the reflection wrapper.
            if (e.getCause() != null) {
                throw e.getCause();
            }
            throw e;
        }
    }

    /**
     * The handlers pass the service target as args, so the tag reads target#DeclaringClass#method.
     */
    public final void logInvocationCost(long startTime, Method method,Object args) {
        long elapsedTimeMillis = SystemClock.elapsedRealtime() - startTime;
        Log.d("BinderServiceManager", String.format("threadName==>%s | cost==>%dms | tag==>%s",
                Thread.currentThread().getName(), elapsedTimeMillis,args+"#"+method.getDeclaringClass
                        ().getCanonicalName()+"#"+method.getName()));
        // For example, a 20 ms call on the main thread exceeds 16 ms, roughly one frame at 60 Hz,
        // and is logged as jank. A call of 16 ms or less, or a call on any other thread, gets only
        // the debug line.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()
                && elapsedTimeMillis > 16) {
            Log.e("BinderServiceManager","cost:"+elapsedTimeMillis+"ms,jank occurs:"+method.getDeclaringClass
                    ().getCanonicalName()+"#"+method.getName());
        }
    }

    /**
     * Handler behind logProxy. It forwards each call to target and records the elapsed time
     * against manager.
     */
    public static class ServiceProxyHandler implements InvocationHandler {

        public final Object target;
        public final BinderServiceManager manager;

        public ServiceProxyHandler(BinderServiceManager manager,Object object) {
            this.target = object;
            this.manager = manager;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            long startTime = SystemClock.elapsedRealtime();
            // A non-null result from a method returning an IInterface type, except asBinder, is
            // wrapped in a ResultProxyHandler proxy so that calls on it are timed too. asBinder
            // results and all other return types pass through unchanged.
            if (IInterface.class.isAssignableFrom(method.getReturnType())) {
                if(!method.getName().equals("asBinder")) {
                    Object res = BinderServiceManager.delegateInvoke(target, method, args);
                    BinderServiceManager.reportInvocation(manager,startTime,method,target);
                    if (res == null) {
                        return null;
                    }
                    return Proxy.newProxyInstance(BinderServiceManager.class.getClassLoader(),
                            new Class[]{method.getReturnType()},
                            new ResultProxyHandler(this,res));
                }else
                {
                    Object res = BinderServiceManager.delegateInvoke(target, method, args);
                    BinderServiceManager.reportInvocation(manager,startTime,method,target);
                    return res;
                }
            }else {
                Object res = BinderServiceManager.delegateInvoke(target, method, args);
                BinderServiceManager.reportInvocation(manager,startTime,method,target);
                return res;
            }
        }
    }

    /**
     * Times calls on an interface object returned by a service method. Each entry is logged with
     * the outer service target, not with the returned object.
     */
    public static class ResultProxyHandler implements InvocationHandler{

        public final Object result;
        public final ServiceProxyHandler handler;

        public ResultProxyHandler(ServiceProxyHandler handler,Object result)
        {
            this.handler=handler;
            this.result=result;
        }


        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            long startTime = SystemClock.elapsedRealtime();
            Object res=BinderServiceManager.delegateInvoke(result,method,args);
            BinderServiceManager.reportInvocation(handler.manager,startTime,method,handler.target);
            return res;
        }
    }

    /**
     * Both handlers call this, so the cause of a failed reflective call reaches the proxy's
     * caller.
     */
    public static Object delegateInvoke(Object target,Method method,Object [] args) throws Throwable{
        return BinderServiceManager.invokeAndUnwrap(target, method, args);
    }

    /**
     * Lets the static handler classes log through the logInvocationCost of a given manager.
     */
    public static void reportInvocation(BinderServiceManager bsm,long ts,Method method,Object target){
        bsm.logInvocationCost(ts, method, target);
    }

}
