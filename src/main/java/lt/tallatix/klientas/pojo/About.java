/*
 * Empty holder: a JSON object mapped to it keeps none of its fields.
 */
package lt.tallatix.klientas.pojo;

public class About {
}
