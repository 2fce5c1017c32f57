/*
 * One CV entry. Gson maps it by its serialized names, Android can pass it between components as a
 * Parcelable, and getJSONObject turns it into a month/year form with CVTypeId, Title and
 * Description keys. Dates are held as strings, either a four-character year or text such as "Mar
 * 2019", and the private converters split them into month and year. The Parcel constructor must
 * read the fields in the same order writeToParcel writes them.
 */
package com.sellevex.app.prowider.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CV implements Parcelable{

    @SerializedName("Id")
    @Expose
    private int id;

    @SerializedName("Type")
    @Expose
    private String type = "WORK";

    @SerializedName("StartDate")
    @Expose
    private String startDate = null;

    @SerializedName("EndDate")
    @Expose
    private String endDate = null;

    @SerializedName("Desc")
    @Expose
    private String desc;

    @SerializedName("Title")
    @Expose
    private String title;


    public CV(int id, String type, String startDate, String endDate, String desc, String title) {
        this.id = id;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        this.desc = desc;
        this.title = title;
    }

    /**
     * Reads id, type, start date, end date, desc and title in the exact order writeToParcel writes
     * them; reordering only one side would swap fields.
     */
    protected CV(Parcel in) {
        id = in.readInt();
        type = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        desc = in.readString();
        title = in.readString();
    }

    public static final Creator<CV> CREATOR = new Creator<CV>() {
        @Override
        public CV createFromParcel(Parcel in) {
            return new CV(in);
        }

        @Override
        public CV[] newArray(int size) {
            return new CV[size];
        }
    };

    /**
     * When type is "2", the start month, start year and end month are sent as "0" and only the end
     * year is derived. Any other type derives all four from the date strings. A converter that
     * returns null removes that key, since org.json's put drops a mapping whose value is null.
     */
    public JSONObject getJSONObject(){

        JSONObject jsonObject = new JSONObject();

        if (type.equals("2")) {
            try {
                jsonObject.put("Id", id);
                jsonObject.put("CVTypeId", type);
                jsonObject.put("StartMonth", "0");
                jsonObject.put("StartYear", "0");
                jsonObject.put("EndMonth", "0");
                jsonObject.put("EndYear", convertToYear(endDate));
                jsonObject.put("Title", title);
                jsonObject.put("Description", desc);
            } catch (JSONException e) {

            }

            return jsonObject;
        } else {
            try {
                jsonObject.put("Id", id);
                jsonObject.put("CVTypeId", type);
                jsonObject.put("StartMonth", convertToMonth(startDate));
                jsonObject.put("StartYear", convertToYear(startDate));
                jsonObject.put("EndMonth", convertToMonth(endDate));
                jsonObject.put("EndYear", convertToYear(endDate));
                jsonObject.put("Title", title);
                jsonObject.put("Description", desc);
            } catch (JSONException e) {

            }

            return jsonObject;
        }

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "CV{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", desc='" + desc + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    /**
     * Returns a four-character string unchanged, so a bare year such as "2019" also comes back as
     * the month. Otherwise it parses "MMM yyyy" in English and formats the month as two digits, so
     * "Mar 2019" gives "03". Null input or text that fails to parse gives null.
     */
    private String convertToMonth(String strDate) {

        if (strDate != null) {

            if (strDate.length() == 4)
                return strDate;
            else {

                DateFormat sdf = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
                DateFormat sdf2 = new SimpleDateFormat("MM", Locale.ENGLISH);

                try {
                    Date date = sdf.parse(strDate);
                    return sdf2.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return null;
                }

            }

        } else {
            return null;
        }
    }

    /**
     * Same rules as convertToMonth but yields the year: "Mar 2019" gives "2019", and "2019" stays
     * "2019".
     */
    private String convertToYear(String strDate) {

        if (strDate != null) {

            if (strDate.length() == 4)
                return strDate;
            else {
                DateFormat sdf = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
                DateFormat sdf2 = new SimpleDateFormat("yyyy", Locale.ENGLISH);

                try {
                    Date date = sdf.parse(strDate);
                    return sdf2.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return null;
                }
            }

        } else {
            return null;
        }

    }

    /**
     * Parses a four-character string as "yyyy" and anything else as "MM/yyyy"; for example
     * "05/2020" gives the epoch milliseconds of that month's first day in the default time zone.
     * Null or unparseable input leaves the result at 0.
     */
    private long convertToMillisSecond(String strDate) {

        long millis = 0;
        if (strDate != null) {

            if (strDate.length() == 4) {

                DateFormat sdf = new SimpleDateFormat("yyyy", Locale.ENGLISH);

                try {

                    Date date = sdf.parse(strDate);
                    millis = date.getTime();

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                DateFormat sdf = new SimpleDateFormat("MM/yyyy", Locale.ENGLISH);

                try {

                    Date date = sdf.parse(strDate);
                    millis = date.getTime();

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }


        return millis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the Parcel layout that CV(Parcel) reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(desc);
        dest.writeString(title);
    }
}
