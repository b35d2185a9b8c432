package callback;

/**
 * The success-and-value callback under the name some screens give it.
 */
public interface BooleanValueCallback<TYPE> extends BoolValueCallback<TYPE> {
}
