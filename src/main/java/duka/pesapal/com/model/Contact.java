/*
 * Parcelable contact record with a name, phone, label and id, which Payment embeds to carry the
 * party name and phone joined from customer, supplier or cashier rows.
 */
package duka.pesapal.com.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Contact implements Parcelable {
    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
    public String name;
    public String phone;
    public String label;

    public int id;

    public Contact() {
    }

    /**
     * Reads id, name and phone in the same order writeToParcel writes them; label is never
     * parcelled, so it comes back null.
     */
    private Contact(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.phone = in.readString();
    }

    public int getId() {
        return id;
    }


    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setName(String in) {
        name = in;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setPhone(String in) {
        phone = in;
    }

    // A plain contact keeps no email or photo; subclasses that do override these.
    public String getEmail() {
        return null;
    }

    public String getPhoto() {
        return null;
    }

    public void setEmail(String email) {
    }

    public void setPhoto(String photo) {
    }

    @Override
    public String toString() {
        // Gives "Ann(555)" for name "Ann" and phone "555"; an unset field shows as "null".
        return name + "(" + phone + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
    }
}
