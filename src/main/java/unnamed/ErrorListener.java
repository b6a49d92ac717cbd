/*
 * Callback through which code hands an error message string to a listener.
 */
package unnamed;

public interface ErrorListener
{
    void showError(String errorMessage);
}
