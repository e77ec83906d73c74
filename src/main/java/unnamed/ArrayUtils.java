/*
 * Returns a copy of an array, one element shorter, without the element at index; other elements
 * keep their order.
 */
package unnamed;

public final class ArrayUtils
{
   public static Object[] removeAt(final int index, final Object[] array) {
	final Object[] result = new Object[array.length - 1];
	System.arraycopy(array, 0, result, 0, index);
	System.arraycopy(array, index + 1, result, index, array.length - index - 1);
	return result;
}
   
}
