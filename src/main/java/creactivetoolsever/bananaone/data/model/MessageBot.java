/*
 * A message value that travels two ways: as a Parcelable extra on intents, and as Gson JSON in the
 * stored message list. The Parcel is written and read in the order type, title, message, and Gson
 * maps JSON keys to the field names.
 */
package creactivetoolsever.bananaone.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message-center message: its type (1 opens the message list), title and text.
 */
public class MessageBot implements Parcelable {

    /**
     * Renaming these fields changes the JSON keys Gson looks for, so messages already stored would
     * load with default values.
     */
    private int type;
    private String title;
    private String message;

    public MessageBot(int type, String title, String message) {
        this.type = type;
        this.title = title;
        this.message = message;
    }

    /**
     * Reads in the same order writeToParcel writes, so adding a field means changing both
     * together.
     */
    protected MessageBot(Parcel in) {
        type = in.readInt();
        title = in.readString();
        message = in.readString();
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageBot> CREATOR = new Creator<MessageBot>() {
        @Override
        public MessageBot createFromParcel(Parcel in) {
            return new MessageBot(in);
        }

        @Override
        public MessageBot[] newArray(int size) {
            return new MessageBot[size];
        }
    };
}
