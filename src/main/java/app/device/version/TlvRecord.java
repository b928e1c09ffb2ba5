/*
 * Holds the parts of a record as hex text and serializes them with encode, which puts lengths
 * counted in bytes in front of variable parts. The constructor sets only the full value, label and
 * description. equals and hashCode use the same six fields: prefix, body, tag, head, label and
 * code. Records that differ only in description, full value or the extended parts therefore
 * compare equal.
 */
package app.device.version;

import java.io.Serializable;

public final class TlvRecord implements Serializable {

    private String prefix;

    private String body;

    private String tag;

    private String head;

    private String unit;

    private String amount;

    private String trailer;

    private String extension;

    private String secondaryExtension;

    /**
     * Starts false, so encode writes only the base fields.
     */
    private boolean extended = false;

    private String code;

    private String label;

    private String description;

    private String fullValue;

    public TlvRecord(String fullValue, String label, String description) {
        this.fullValue = fullValue;
        this.label = label;
        this.description = description;
    }

    public String getFullValue() {
        // Without a stored full value, the result is rebuilt from prefix and body; string
        // concatenation turns a null part into the text null.
        return fullValue != null ? fullValue : prefix + body;
    }

    public String getDescription() {
        return description;
    }


    public String getCode() {
        return code;
    }

    public String getUnit() {
        return unit;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (object == this) return true;
        if (!(object instanceof TlvRecord)) return false;

        TlvRecord other = (TlvRecord) object;


        // Each field matches when both values are null, are the same reference, or are equal
        // strings.
        return (this.prefix == other.getPrefix() || (this.prefix != null && this.prefix.equals(other.getPrefix())))
                && (this.body == other.getBody() || (this.body != null && this.body.equals(other.getBody())))
                && (this.tag == other.getTag() || (this.tag != null && this.tag.equals(other.getTag())))
                && (this.head == other.getHead() || (this.head != null && this.head.equals(other.getHead())))
                && (this.label == other.getLabel() || (this.label != null && this.label.equals(other.getLabel())))
                && (this.code == other.getCode() || (this.code != null && this.code.equals(other.getCode())));
    }


    public String encode() {
        StringBuilder builder = new StringBuilder();
        // For example, prefix "9F" and body "0102" join to six hex digits, which gives the length
        // prefix 03.
        String body = getPrefix() + getBody();
        // Length prefixes count bytes, i.e. pairs of hex digits
        builder.append(String.format("%02X", body.length() / 2));
        builder.append(body);
        builder.append(getTag());
        builder.append(getHead());
        builder.append(getLabel());
        builder.append(getCode());
        // Only extended records carry the trailing fields, which end with the extension behind a
        // four-digit byte length; ten hex digits, for example, give 0005.
        if (extended) {
            builder.append(getAmount());
            builder.append(getUnit());
            builder.append(getTrailer());
            builder.append(getSecondaryExtension());
            String extension = getExtension();
            builder.append(String.format("%04X", extension.length() / 2));
            builder.append(extension);
        }

        return builder.toString();
    }

    public String getHead() {
        return head;
    }

    public String getBody() {
        return body;
    }


    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal records always get equal hash
        // codes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((prefix == null) ? 0 : prefix.hashCode());
        result = prime * result + ((body == null) ? 0 : body.hashCode());
        result = prime * result + ((tag == null) ? 0 : tag.hashCode());
        result = prime * result + ((head == null) ? 0 : head.hashCode());
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + ((code == null) ? 0 : code.hashCode());
        return result;
    }

    public String getLabel() {
        return label;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getExtension() {
        return extension;
    }

    public String getSecondaryExtension() {
        return secondaryExtension;
    }

    public String getTag() {
        return tag;
    }

    public String getTrailer() {
        return trailer;
    }


    @Override
    public String toString() {
        // Joins the full value, description and label with commas.
        return getFullValue() + "," + getDescription() + "," + getLabel();
    }

}
