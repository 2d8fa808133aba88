// Replacement for the CloudPayments SDK, which no registry here serves: card checks and the card
// cryptogram. The gateway's own key can't be had, so the cryptogram is made with a key made for this
// replacement: only the holder of its private half can read it.
package ru.cloudpayments.sdk.cp_card;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Calendar;

import javax.crypto.Cipher;

public class CPCard {
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAovgFuxw7bkjk1ErmEMeO3K4hXbhFRVKEmskjxeA6N8BKEll+"
            + "tvsZ8+K19W4tT8JqrmcLU/6NO3Jmdw3py3wm60zqS8ARBFCm2GMonp48a+rf7UXf75+j4K/UZPNSWjOSEWCayCS3YWBbzbXZb/nO6nRr78NBwtxHEK7M"
            + "BCAeRj+yTHlFY1kh612Tz6AriL8VFfhkPVTqtbpa00lqkc1uBf/n0x35pDvIS9ZJLjF1uspXwpSB/cuu8JCwEbSZScYy8s9cpYMDXv1FVHI1O1ssjrRG"
            + "D1ukPYv96WZvMYs66d4M6UJV+62ixVsR5dpeuvZOJiZonrbeGs2NLLy2LV1RlQIDAQAB";

    private final String number;
    private final String expDate;
    private final String cvv;

    public CPCard(String number, String expDate, String cvv) {
        this.number = number;
        this.expDate = expDate;
        this.cvv = cvv;
    }

    /** 12 to 19 digits that pass the Luhn checksum. */
    public static boolean isValidNumber(String number) {
        if (number == null || !number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** "MMyy", not before the current month. */
    public static boolean isValidExpDate(String expDate) {
        if (expDate == null || !expDate.matches("(0[1-9]|1[0-2])\\d\\d")) return false;
        Calendar now = Calendar.getInstance();
        int month = Integer.parseInt(expDate.substring(0, 2));
        int year = 2000 + Integer.parseInt(expDate.substring(2));
        return year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }

    /** First six and last four digits and the expiry in clear, then the encrypted card and public id. */
    public String cardCryptogram(String publicId) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY))));
        byte[] secret = cipher.doFinal((number + "@" + expDate + "@" + cvv + "@" + publicId).getBytes(StandardCharsets.UTF_8));
        return number.substring(0, 6) + number.substring(number.length() - 4) + expDate
                + Base64.getEncoder().encodeToString(secret);
    }
}
