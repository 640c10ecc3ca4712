/*
 * Empty type with no fields or methods, so instances carry no data.
 */
package lt.tallatix.klientas.pojo;

public class Gift {
}
