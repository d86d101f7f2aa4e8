package app.integration

import android.content.Context
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Each lookup returns null instead of throwing when the class or method is missing or when
 * CrashShieldHandler marks this class as crashing. Any other Throwable goes to CrashShieldHandler first and then
 * null is returned.
 */
object ReflectionUtil {
    /**
     * Find the class using reflection.
     */
    @JvmStatic
    fun findClass(className: String): Class<*>? {
        if (CrashShieldHandler.isObjectCrashing(ReflectionUtil::class.java)) {
            return null
        }
        return try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            null
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, ReflectionUtil::class.java)
            null
        }
    }
    /**
     * Find the class using the class loader of the given context.
     */
    @JvmStatic
    fun findClassWithContext(context: Context,className: String): Class<*>? {
        if (CrashShieldHandler.isObjectCrashing(ReflectionUtil::class.java)) {
            return null
        }
        return try {
            // This uses the context's loader, so it can find classes visible only to that loader.
            // Class.forName resolves through the caller's loader.
            context.classLoader.loadClass(className)
        } catch (e: ClassNotFoundException) {
            null
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, ReflectionUtil::class.java)
            null
        }
    }

    /**
     * Find the declared method using reflection.
     */
    @JvmStatic
    fun findDeclaredMethod(clazz: Class<*>, methodName: String,vararg args: Class<*>): Method? {
        if (CrashShieldHandler.isObjectCrashing(ReflectionUtil::class.java)) {
            return null
        }
        return try {
            // Declared methods include private ones but exclude inherited ones. findMethod is the
            // reverse: public methods only, inherited ones included.
            clazz.getDeclaredMethod(methodName, *args)
        } catch (e: NoSuchMethodException) {
            null
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, ReflectionUtil::class.java)
            null
        }
    }

    /**
     * Find the public method using reflection.
     */
    @JvmStatic
    fun findMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        if (CrashShieldHandler.isObjectCrashing(ReflectionUtil::class.java)) {
            return null
        }
        return try {
            clazz.getMethod(methodName, *args)
        } catch (e: NoSuchMethodException) {
            null
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, ReflectionUtil::class.java)
            null
        }
    }

    /**
     * Invoke the method provided. Return the result object if successful.
     */
    @JvmStatic
    fun invokeMethod(clazz: Class<*>,method: Method, obj: Any?, vararg args: Any?): Any? {
        if (CrashShieldHandler.isObjectCrashing(ReflectionUtil::class.java)) {
            return null
        }
        return try {
            // If obj is not a clazz instance, cast throws ClassCastException, and the Throwable
            // branch returns null. A null obj passes through unchanged for static methods.
            val castedObj:Any? = if (obj != null) {
                clazz.cast(obj)
            } else {
                obj
            }
            // A null result is ambiguous. It may mean a void method, a method that returned null,
            // or an exception thrown inside the method.
            method.invoke(castedObj, *args)
        } catch (e: IllegalAccessException) {
            null
        } catch (e: InvocationTargetException) {
            null
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, ReflectionUtil::class.java)
            null
        }
    }
}
