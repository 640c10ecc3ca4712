package lt.tallatix.klientas.pojo.whosaw;

/**
 * Nothing reads its keys, so it declares no fields.
 */
public class WhoSaw {

}
