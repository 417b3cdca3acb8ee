/*
 * Builds a card whose short and long numbers are grouped with spaces for display, and whose
 * barcode link is trimmed to a relative path.
 */
package com.dorvitor.talmeria.common.user.model;

public class ATCard {

    public int mId;
    public String mType;
    public String mNumber;
    public String longCardNumber;
    public String mBarcodeLink;

    public ATCard(int id, String number, String ccNumber, String barcodeLink, String type) {
        mId = id;
        StringBuilder builder = new StringBuilder();
        // A space goes in before indexes 5 and 10, so "123456789012" becomes "12345 67890 12".
        for(int i = 0; i < number.length(); i++) {
            if (i == 5 || i == 10) {
                builder.append(" ");
            }
            builder.append(number.charAt(i));
        }
        mNumber = builder.toString();
        StringBuilder longCardBuilder = new StringBuilder();
        // Same grouping, with an extra break before index 15.
        for(int i = 0; i < ccNumber.length(); i++) {
            if (i == 5 || i == 10 || i == 15) {
                longCardBuilder.append(" ");
            }
            longCardBuilder.append(ccNumber.charAt(i));
        }
        longCardNumber = longCardBuilder.toString();
        // Drops the first character and every "app_dev.php/" segment. An empty barcodeLink makes
        // substring(1) throw StringIndexOutOfBoundsException.
        mBarcodeLink = barcodeLink.substring(1).replace("app_dev.php/", "");
        mType = type;
    }

}
