package lt.tallatix.klientas.pojo;

/**
 * Nothing reads its keys, so it declares no fields.
 */
public class Balsavimas {

}
