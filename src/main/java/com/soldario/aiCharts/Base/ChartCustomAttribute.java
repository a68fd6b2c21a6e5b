package com.soldario.aiCharts.Base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Represents the custom attributes that are attached to the UI elements. </p>
 */
public final class ChartCustomAttribute<TValue> {
	/** Global counter used by attributes for index numeration. */
	private static int nextIndex = 0;
	/** Defines the attributes registry. */
	private static final ArrayList<ChartCustomAttribute<?>> registry = new ArrayList<ChartCustomAttribute<?>>();

	/** Name of the attribute. */
	public final String Name;

	/** Type of the value of the attribute. */
	public final Class<TValue> Type;

	/** The default attribute value. */
	public final TValue DefaultValue;

	/** Owner of the attribute. */
	public final Class<?> Owner;

	/** Flags of the attribute represents additional properties of the attribute. */
	public final int flags;

	/** Unique index of the attribute. For inner usage only. */
	protected final int index;

	/**
	 * Initializes a new <i>ChartCustomAttribute</i>.
	 * 
	 * @param name
	 *            attributes name.
	 * @param owner
	 *            {@link Class} of the custom attributes owner (container).
	 * @param type
	 *            {@link Class} of the custom attributes value.
	 * @param defaultValue
	 *            attributes default value.
	 * @param flags
	 *            flags of the attribute represents additional properties of the
	 *            attribute.
	 */
	protected ChartCustomAttribute(final String name, final Class<?> owner, final Class<TValue> type, final TValue defaultValue, final int flags) {
		this.Name = name;
		this.Owner = owner;
		this.DefaultValue = defaultValue;
		this.Type = type;
		this.flags = flags;
		// Each constructed attribute takes the next counter value, so indices are unique and rise
		// in creation order.
		this.index = ChartCustomAttribute.nextIndex++;
	}

	/**
	 * Registers the attribute using name and owner.
	 * 
	 * @param name
	 *            name attributes.
	 * @param owner
	 *            {@link Class} of the custom attributes owner (container).
	 * @param type
	 *            {@link Class} of the custom attributes value.
	 * @param defaultValue
	 *            attributes default value.
	 * @return registered attribute.
	 */
	public static <TValue> ChartCustomAttribute<TValue> register(final String name, final Class<?> owner, final Class<TValue> type, final TValue defaultValue) {
		return register(name, owner, type, defaultValue, 0);
	}

	/**
	 * Registers the attribute using name, owner and flags.
	 * 
	 * @param name
	 *            name attributes.
	 * @param owner
	 *            {@link Class} of the custom attributes owner (container).
	 * @param type
	 *            {@link Class} of the custom attributes value.
	 * @param defaultValue
	 *            attributes default value.
	 * @param flags
	 *            flags of the attribute.
	 * @return registered attribute.
	 */
	public static <TValue> ChartCustomAttribute<TValue> register(final String name, final Class<?> owner, final Class<TValue> type, final TValue defaultValue,
			final int flags) {
		// Only the space character is rejected. Other whitespace passes.
		for (final char c : name.toCharArray()) {
			if (c == ' ') {
				throw new InvalidParameterException("name");
			}
		}

		// Duplicates are matched by exact, case-sensitive name and the same owner class. The same
		// name under another owner is allowed.
		for (final ChartCustomAttribute<?> item : registry) {
			if (item.Name.equals(name) && item.Owner == owner) {
				throw new InvalidParameterException("Attribute already presents");
			}
		}

		final ChartCustomAttribute<TValue> attribute = new ChartCustomAttribute<TValue>(name, owner, type, defaultValue, flags);

		registry.add(attribute);

		return attribute;
	}

	/**
	 * Finds attribute by the name.
	 * 
	 * @param name
	 *            name of the attribute.
	 * @return stored attribute.
	 */
	protected static ChartCustomAttribute<?> findAttribute(final String name) {
		ChartCustomAttribute<?> result = null;

		// Matching ignores case and owner, and returns the first registered match. Names differing
		// only in case can both register, and the earlier one wins here.
		for (final ChartCustomAttribute<?> attribute : registry) {
			if (attribute.Name.equalsIgnoreCase(name)) {
				result = attribute;
				break;
			}
		}

		return result;
	}

	/**
	 * Finds attribute by owner and its name.
	 * 
	 * @param owner
	 *            {@link Class} of the custom attributes owner (container).
	 * @param name
	 *            name of the attribute.
	 * @return stored attribute.
	 */
	protected static ChartCustomAttribute<?> findAttribute(final Class<?> owner, final String name) {
		ChartCustomAttribute<?> result = null;

		// Owner must be the identical Class. Subclasses of the owner do not match.
		for (final ChartCustomAttribute<?> attribute : registry) {
			if (attribute.Owner == owner && attribute.Name.equalsIgnoreCase(name)) {
				result = attribute;
				break;
			}
		}

		return result;
	}

	/**
	 * Parses attribute value from string.
	 * 
	 * @param value
	 *            value of the attribute in <i>string</i> format.
	 * @return parsed value of attribute.
	 */
	@SuppressWarnings("unchecked")
	protected final TValue parse(final String value) {
		Method method;
		TValue actualValue = null;

		if (this.Type == String.class) {
			return this.Type.cast(value);
		}

		try {
			// Relies on a static valueOf(String), as boxed primitives and enums provide.
			method = this.Type.getMethod("valueOf", String.class);
			try {
				// Null receiver because valueOf is static.
				actualValue = (TValue) method.invoke(null, value);
			} catch (final IllegalArgumentException e) {
				e.printStackTrace();
			} catch (final IllegalAccessException e) {
				e.printStackTrace();
			} catch (final InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (final SecurityException e) {
			e.printStackTrace();
		} catch (final NoSuchMethodException e) {
			e.printStackTrace();
		}

		// Any reflection or parse failure is printed and yields null rather than an exception.
		return actualValue;
	}

	/**
	 * Gets a hash code for this object, which is the unique <i>index</i> of
	 * the attribute.
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		// Uses the unique index. equals is inherited, so equality stays identity-based and
		// consistent with this hash.
		return this.index;
	}
}
