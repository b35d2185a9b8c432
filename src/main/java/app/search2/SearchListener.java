/*
 * Callbacks SearchBarHelper uses for a submitted query and for clearing.
 */
package app.search2;

public interface SearchListener
{
	void onSearch(String value);

	void onCleared();
}
