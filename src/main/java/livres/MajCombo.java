/*
 * Declares an empty public class with no fields or methods.
 */
package livres;

public class MajCombo {
}
