package app.reflect2;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T}. Java doesn't yet provide a way to represent generic types,
 * so this class does. Forces clients to create a subclass of this class which enables retrieval the
 * type information even at runtime.
 *
 * <p>
 * For example, to create a type literal for {@code List<String>}, you can create an empty anonymous
 * inner class: 
 *
 * <pre>
 *      TypeToken&lt;List&lt;String&gt;&gt; list = new TypeToken&lt;List&lt;String&gt;&gt;() {};
 * </pre>
 */
public class TypeToken<T> {

	final Type type;
	final Class<? super T> rawType;
	final int hash;

	/**
	 * Constructs a new type literal. Derives represented class from type
	 * parameter.
	 *
	 * <p>
	 * Clients create an empty anonymous subclass. Doing so embeds the type parameter in
	 * the anonymous class's type hierarchy so we can reconstitute it at runtime despite erasure.
	 */
	protected TypeToken() {
		// getClass() is the client's anonymous subclass, so its generic superclass still carries T
		// after erasure.
		this.type = getSuperclassTypeArgument(getClass());
		this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        // Cached once. type is final, so hashCode() never recomputes it.
        this.hash = type.hashCode();
    }

    /** Returns the first superclass's first type argument. */
    static Type getSuperclassTypeArgument(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A subclass of raw TypeToken, or a plain TypeToken instance, has no type argument to
        // read.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        // Only the direct superclass is read, so a deeper subclass yields its own parent's first
        // type argument.
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

	/**
	 * Returns {@code true} if {@code o} is a type token with identical type information.
	 */
	@Override
    public final boolean equals(Object o) {
		// Only type is compared, not the concrete class, so an anonymous token and a fromType
		// token for the same type are equal.
		return o instanceof TypeToken
                && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
	}

	/**
	 * Construct type token from type.
	 */
	TypeToken(Type type) {
		this.type = $Gson$Types.canonicalize(com.google.gson.internal.$Gson$Preconditions.checkNotNull(type));
		this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
	}

	/**
	 * Returns type token of specified class.
	 *
	 */
	public static <T> TypeToken<T> fromClass(Class<T> clazz) {
		// No subclass is needed here because the Class itself is the full type.
		return new TypeToken<T>(clazz);
	}

	/** Returns type token of specified type. */
	public static TypeToken<?> fromType(Type type) {
		// The static type is unknown here, so the token is typed as Object behind a wildcard.
		return new TypeToken<Object>(type);
	}

	/**
	 * Returns raw type of this type token.
	 *
	 * @return Raw type of wrapped type
	 */
	public final Class<? super T> getRawType() {
		return this.rawType;
	}

	/**
	 * Returns underlying Java type that this token stands for.
	 *
	 * @return Underlying JDK type represented
	 */
	public final Type getType() {
		return this.type;
	}

	/** Returns the hashcode of the type.  */
	@Override
    public final int hashCode() {
		return this.hash;
	}

	/**
	 * Convenience method for constructing a string representation.
	 */
	@Override
    public final String toString() {
		return $Gson$Types.typeToString(type);
	}
}
