/*
 * Runs declaration services by reflection. Each constant pairs a service class name with a static
 * method name. getMethod loads the class through TypesContainer, finds a public static method with
 * that name and the same number of arguments, and invokes it with a null target. The result is
 * cast unchecked to the caller's type, so a wrong expected type fails only at the call site.
 * Failures in loading, in argument types or inside the service come back as runtime exceptions,
 * mostly KDBizException.
 */
package kd.taxc.bdtaxr.common.enums;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kd.bos.dataentity.TypesContainer;
import kd.bos.exception.KDBizException;

/**
 * 多表申报页调用的申报表服务：每项是一个服务类的静态方法，getMethod 按方法名与参数个数调用。
 * 数据、公式、模板与字段的服务在 MultiDeclareService，引出 Excel 在 ExportService，Excel 模板的下载地址在 MultiDeclareService。
 */
public enum DeclareServiceEnum {
    GET_DECLARE_DATA(Service.MULTI, "getDeclareData"),
    CALCULATE_DECLARE_DATA(Service.MULTI, "calculate"),
    CHANGE_DECLARE_DATA(Service.MULTI, "changeData"),
    GET_DECLARE_SHOW_DATA(Service.MULTI, "showData"),
    CHECK_DECLARE_DATA(Service.MULTI, "checkData"),
    GET_CAL_FORMULAS(Service.MULTI, "calFormulas"),
    GET_CELLTYPE_FORMULAS(Service.MULTI, "cellTypeFormulas"),
    GET_CHECK_FORMULAS(Service.MULTI, "checkFormulas"),
    CAL_CHECK_FORMULAS(Service.MULTI, "calCheckFormulas"),
    SAVE_DECLARE_DATA(Service.MULTI, "save"),
    GET_BASE_TEMPLATE(Service.MULTI, "baseTemplate"),
    PARSE_TEMPLATE(Service.MULTI, "parseTemplate"),
    GET_ALL_FIEDS_TYPE(Service.MULTI, "allFieldsType"),
    GET_ALL_FIELDS_TYPE_SHOW(Service.MULTI, "allFieldsTypeShow"),
    GET_FIELDS_TYPE_SHOW(Service.MULTI, "fieldsTypeShow"),
    GET_TEMPLATE_FEILD(Service.MULTI, "templateField"),
    EXPORT_RESULT_EXCEL(Service.EXPORT, "exportResultExcel"),
    GET_BUILD_EXCEL(Service.MULTI, "buildExcelUrl");

    /**
     * Holds the two service class names, so each constant refers to them by a short name instead
     * of repeating the full string.
     */
    private static final class Service {
        private static final String MULTI = "kd.taxc.bdtaxr.common.declare.service.MultiDeclareService";
        private static final String EXPORT = "kd.taxc.bdtaxr.business.multidideclare.ExportService";
    }

    private final String serviceClass;
    private final String methodName;

    DeclareServiceEnum(String serviceClass, String methodName) {
        this.serviceClass = serviceClass;
        this.methodName = methodName;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getMethod(DeclareServiceEnum service, Object... args) {
        // A null varargs array, as in getMethod(s, (Object[]) null), is treated as a call with
        // zero arguments.
        Object[] params = args == null ? new Object[0] : args;
        Class<?> type;
        try {
            // Only IllegalArgumentException from the class lookup becomes a business error that
            // names the constant and the class. Any other exception passes through unchanged.
            type = TypesContainer.getOrRegister(service.serviceClass);
        } catch (IllegalArgumentException e) {
            throw new KDBizException(String.format("申报表服务%s不可用：%s", service.name(), service.serviceClass));
        }
        for (Method m : type.getMethods()) {
            // Matching uses the name and the argument count, not parameter types. If several
            // public static overloads take the same count, whichever getMethods returns first is
            // invoked. A type mismatch then shows up as IllegalArgumentException in the catch
            // below. For example, calculate called with 2 arguments picks a static calculate with
            // two parameters.
            if (m.getName().equals(service.methodName) && m.getParameterCount() == params.length && Modifier.isStatic(m.getModifiers())) {
                try {
                    return (T) m.invoke(null, params);
                } catch (InvocationTargetException e) {
                    // Unwraps the service's own exception, so callers see the original
                    // RuntimeException. A checked cause is wrapped in KDBizException carrying its
                    // toString text, or "null" if there is no cause.
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new KDBizException(String.valueOf(cause));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new KDBizException(String.format("申报表服务%s的参数不符：%s", service.name(), e.getMessage()));
                }
            }
        }
        // Reached when no public static method has this name and takes params.length arguments,
        // for example 3 arguments for a method with 2 parameters.
        throw new KDBizException(String.format("申报表服务%s不可用：%s.%s 不接受 %d 个参数", service.name(), service.serviceClass,
                service.methodName, params.length));
    }
}
