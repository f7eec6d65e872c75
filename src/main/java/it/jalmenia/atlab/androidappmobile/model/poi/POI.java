package it.jalmenia.atlab.androidappmobile.model.poi;

import android.os.Parcel;
import android.os.Parcelable;

import it.jalmenia.atlab.androidappmobile.model.comune.Comune;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class POI implements Parcelable {

    public static final Creator<POI> CREATOR = new Creator<POI>() {
        @Override
        public POI createFromParcel(Parcel source) {
            return new POI(source);
        }

        @Override
        public POI[] newArray(int size) {
            return new POI[size];
        }
    };

    private String id;
    private String titolo;
    private String descrizione;
    private String storia;
    private String urlImmagine;
    private POICategoria categoria;
    private List<POIMultimedia> multimedia;
    private double lat;
    private double lng;
    private int like;
    private int commenti;
    private BigDecimal prezzo;
    private List<POI> poiCorrelati;
    private String materiali;
    private String secolo;
    private String proprieta;
    private Comune comune;
    private String fonti;
    boolean augmentable;

    public POI() {
    }

    public POI(Parcel in) {
        id = in.readString();
        titolo = in.readString();
        descrizione = in.readString();
        storia = in.readString();
        urlImmagine = in.readString();
        // multimedia is not parceled; it starts out empty
        multimedia = new ArrayList<>();
        poiCorrelati = new ArrayList<>();
        // Each related POI is rebuilt through this same constructor via CREATOR, so a chain of
        // related POIs is read recursively, keeping the written list order.
        in.readTypedList(poiCorrelati, POI.CREATOR);
        categoria = in.readParcelable(POICategoria.class.getClassLoader());
        lat = in.readDouble();
        lng = in.readDouble();
        like = in.readInt();
        commenti = in.readInt();
        // The price travels as its decimal string, so its scale survives: 12.50 is written as
        // "12.50" and comes back as a BigDecimal with scale 2. A null price is written as a null
        // string and leaves prezzo null here.
        String prezzoString = in.readString();
        if (prezzoString != null) {
            this.prezzo = new BigDecimal(prezzoString);
        }
        // The flag was written as one byte, 1 for true and 0 for false. Any nonzero byte reads
        // back as true.
        augmentable = in.readByte() != 0;
        materiali = in.readString();
        secolo = in.readString();
        proprieta = in.readString();
        comune = in.readParcelable(Comune.class.getClassLoader());
        fonti = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(titolo);
        dest.writeString(descrizione);
        dest.writeString(storia);
        dest.writeString(urlImmagine);
        dest.writeTypedList(poiCorrelati);
        dest.writeParcelable(categoria, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(like);
        dest.writeInt(commenti);
        dest.writeString(prezzo != null ? prezzo.toString() : null);
        dest.writeByte((byte) (augmentable ? 1 : 0));
        dest.writeString(materiali);
        dest.writeString(secolo);
        dest.writeString(proprieta);
        dest.writeParcelable(comune, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(fonti);
    }

    @Override
    public String toString() {
        // categoria is printed through POICategoria.toString, which shows only its nome.
        // multimedia is printed using the list's own toString.
        return "POI [id=" + id + ", titolo=" + titolo + ", sottocategoria=" + categoria + ", multimedia=" + multimedia +
                ", lat=" + lat + ", lng=" + lng + "]";
    }
}
