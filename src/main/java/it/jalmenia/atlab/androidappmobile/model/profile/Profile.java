package it.jalmenia.atlab.androidappmobile.model.profile;

/**
 * Plain holder with no parcel support. The id has a setter but no getter here.
 */
public class Profile {
    private long id;
    private String tipologia;

    public Profile() {
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getTipologia() {
        return tipologia;
    }

    public final void setTipologia(String tipologia) {
        this.tipologia = tipologia;
    }
}
