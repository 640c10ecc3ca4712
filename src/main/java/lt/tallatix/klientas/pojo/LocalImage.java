package lt.tallatix.klientas.pojo;

/**
 * A photo file on the device: its list id and its path.
 */
public class LocalImage {

    private long id;
    private String link;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
