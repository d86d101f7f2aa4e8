/*
 * Captures a full generic Type at runtime, along with its raw class and a cached hash, so it can
 * be compared and used as a map key. Instances come either from an anonymous subclass, whose
 * protected constructor reads the type argument through e, or from the static factories a and b,
 * which wrap a given Type. Equality and toString go through Gson's type utilities on the
 * canonicalized type.
 */
package t8;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import com.google.gson.internal.$Gson$Types;

public class a_2<T> {
	private final Type type;
	private final Class<? super T> rawType;
	/**
	 * Computed once in the constructor; type is final, so the value never changes.
	 */
	private final int hashCode;

	protected a_2() {
		type = e();
		rawType = (Class<? super T>) $Gson$Types.getRawType(type);
		hashCode = type.hashCode();
	}

	public static <T> a_2<T> a(Class<T> clazz) {
		return new a_2<T>(clazz);
	}

	public static a_2<?> b(Type type) {
		return new a_2<Object>(type);
	}

	// Reads the type argument from the anonymous subclass's generic superclass
	private Type e() {
		Type superclass = getClass().getGenericSuperclass();
		if (superclass instanceof ParameterizedType) {
			ParameterizedType parameterized = (ParameterizedType) superclass;
			if (parameterized.getRawType() == a_2.class) {
				return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
			}
		} else if (superclass == a_2.class) {
			throw new IllegalStateException(
					"TypeToken must be created with a type argument: new TypeToken<...>() {}; "
							+ "When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
		}
		// Reached when the direct superclass is neither a_2 nor a parameterization of it, as with
		// a subclass of a subclass.
		throw new IllegalStateException(
				"Must only create direct subclasses of TypeToken");
	}

	public final Class<? super T> c() {
		return rawType;
	}

	public final Type d() {
		return type;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof a_2
				&& $Gson$Types.equals(type, ((a_2<?>) o).type);
	}

	@Override
	public final int hashCode() {
		return hashCode;
	}

	@Override
	public final String toString() {
		return $Gson$Types.typeToString(type);
	}

	private a_2(Type type) {
		// A null type is rejected here with a NullPointerException.
		this.type = $Gson$Types.canonicalize(Objects.requireNonNull(type));
		rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
		hashCode = this.type.hashCode();
	}
}
