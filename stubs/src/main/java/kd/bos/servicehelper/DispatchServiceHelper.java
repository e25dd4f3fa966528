// Stand-in for the platform's service dispatcher. For this module (app bdtaxr) it asks
// kd.taxc.bdtaxr.servicehelper.ServiceFactory for the service; for another app it calls the
// replacement class kd.bos.standin.service.<app>.<service> in stubs/. The method is found by name
// and argument count; an argument of another type than the parameter's goes through JSON to it, as
// a remote call's arguments would.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import kd.bos.dataentity.TypesContainer;
import kd.bos.exception.KDException;

public class DispatchServiceHelper {
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        Object service;
        if ("bdtaxr".equals(appId)) {
            try {
                Method get = Class.forName("kd.taxc.bdtaxr.servicehelper.ServiceFactory").getMethod("getService", String.class);
                service = get.invoke(null, serviceName);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new KDException(e.getCause().toString());
            } catch (ReflectiveOperationException e) {
                throw new KDException("service factory not built: " + e);
            }
        } else {
            try {
                service = TypesContainer.getOrRegisterSingletonInstance("kd.bos.standin.service." + appId + "." + serviceName);
            } catch (IllegalArgumentException e) {
                throw new KDException("no service " + serviceName + " in app " + appId);
            }
        }
        return invoke(service, methodName, params == null ? new Object[0] : params);
    }

    /** Arguments as the remote side reads them: a value of another type goes through JSON to the parameter's type. */
    private static Object[] transported(Method m, Object[] params) {
        Object[] out = params.clone();
        for (int i = 0; i < out.length; i++) {
            Class<?> type = m.getParameterTypes()[i];
            if (out[i] != null && !(type.isPrimitive() ? isBoxOf(type, out[i]) : type.isInstance(out[i]))) {
                out[i] = JSON.parseObject(JSON.toJSONString(out[i]), m.getGenericParameterTypes()[i]);
            }
        }
        return out;
    }

    private static boolean isBoxOf(Class<?> primitive, Object value) {
        return primitive == long.class && value instanceof Long || primitive == int.class && value instanceof Integer
                || primitive == boolean.class && value instanceof Boolean || primitive == double.class && value instanceof Double;
    }

    public static Object invoke(Object service, String methodName, Object[] params) {
        for (Method m : service.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.getParameterCount() == params.length) {
                try {
                    return m.invoke(service, transported(m, params));
                } catch (IllegalArgumentException | JSONException e) {
                    continue;
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new KDException(String.valueOf(cause));
                } catch (IllegalAccessException e) {
                    throw new KDException(e.toString());
                }
            }
        }
        throw new KDException("no method " + methodName + " with " + params.length + " arguments on " + service.getClass().getName());
    }
}
