/*
 * Provides extension members that convert between KClass and Java Class objects, relying on the
 * c_2 and l_2 types.
 */
package reflect

import kotlin.jvm.internal.c_2
import kotlin.jvm.internal.l_2
import kotlin.reflect.KClass

/**
 * Casts the receiver to c_2, so any KClass of another implementation throws ClassCastException
 * here.
 */
public val <T : Any> KClass<T>.java: Class<T>
    get() {
        return (this as c_2).a() as Class<T>
    }


/**
 * Primitive classes are replaced by their boxed wrapper, matched by name: "int" gives
 * java.lang.Integer and "void" gives Void. Non-primitive classes come back as they are.
 */
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "UNCHECKED_CAST")
public val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() = (this as c_2).a().let { if (it.isPrimitive) when (it.getName()) {
        "boolean" -> java.lang.Boolean::class.java
        "char" -> java.lang.Character::class.java
        "byte" -> java.lang.Byte::class.java
        "short" -> java.lang.Short::class.java
        "int" -> java.lang.Integer::class.java
        "float" -> java.lang.Float::class.java
        "long" -> java.lang.Long::class.java
        "double" -> java.lang.Double::class.java
        "void" -> Void::class.java
        else -> it
    } else it } as Class<T>

/**
 * 获取Java类的Kotlin反射对象
 */
public fun <T : Any> Class<T>.kotlin(): KClass<T> = l_2.b(this)
