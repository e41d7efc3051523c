/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package TelvoRia.TestData;

public class testme {

}
