/*
 * Single-method callback that receives a computed result of type T.
 */
package snap;

interface ResultCallback<T>
	{
		void onResult(T rects);
	}
