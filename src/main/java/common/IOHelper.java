package common;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pomocná třída pro vytěžování textu ze zadaných zdrojů (File, InputStream...)
 */
public final class IOHelper {
  /**
   * Matches an XML declaration on a line of its own and captures the encoding name; MULTILINE lets
   * ^ and $ match at every line, not only at the start of the text.
   */
  private static Pattern codingPattern = Pattern.compile("^[ \t]*<\\?xml[^>]*encoding=\"([a-zA-Z0-9_-]+)\"[^>]*\\?>$", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
  private IOHelper() {
  }

  /**
   * Nejsnažší metoda vytažení textu ze souboru dle jeho názvu
   * @param url URL místa kde je soubor umístěn
   * @return String obsah souboru
   * @throws IOException IOException
   */
  public static String getText(URL url) throws IOException {
    try (InputStream is = url.openStream()) {
      return readFromStream(is);
    }
  }

/**
   * Nejsnažší metoda vytažení textu ze souboru dle jeho názvu
   * @param source File soubor pro přečtení
   * @return String obsah souboru
   * @throws FileNotFoundException FileNotFoundException
   * @throws IOException IOException
   */
  public static String getText(File source) throws FileNotFoundException, IOException {
    try (InputStream is = new FileInputStream(source)) {
      return readFromStream(is);
    }
  }

  /**
   * Převede text na bajty v kódování z jeho XML hlavičky (jinak UTF-8), stejně jako se čte
   * @param text String obsah souboru
   * @return byte[] bajty pro zápis do souboru
   */
  public static byte[] getBytes(String text) {
    Matcher matcher = codingPattern.matcher(text);
    try {
      // Uses the same declaration lookup as reading, so saved bytes match how the file reads back;
      // an unknown encoding name falls back to the platform default charset.
      return text.getBytes(matcher.find() ? matcher.group(1) : "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return text.getBytes();
    }
  }

  /**
   * Vytáhne text z libovolného zdroje
   * @param is InputStream ze kterého se má číst
   * @return String obsah streamu
   * @throws IOException IOException
   */
  private static String readFromStream(InputStream is) throws IOException {
    DataInputStream dis = new DataInputStream(is);
    LinkedList<Byte> bytes = new LinkedList<Byte>();
    byte [] buffer = new byte[512];
    int nacteno = dis.read(buffer);

    // prázdný zdroj
    if (nacteno < 0) {
      return "";
    }

    String encoding = "UTF-8";
    // Only this first chunk of at most 512 bytes, decoded with the platform default charset, is
    // searched for the declaration; a declaration further on is ignored.
    String hlavicka = new String(buffer, 0, nacteno);

    Matcher matcher = codingPattern.matcher(hlavicka);
    if (matcher.find()) {
      encoding = matcher.group(1);
    }

    do {
      for (int i = 0;i < nacteno;i++) {
        bytes.add(buffer[i]);
      }
      nacteno = dis.read(buffer);
    }
    while (nacteno > 0);
    
    // The 512-byte buffer is reused when everything fit into it; otherwise it grows to the exact
    // total, e.g. 1300 bytes gives a 1300-byte array.
    if (bytes.size() > buffer.length) {
      buffer = new byte[bytes.size()];
    }

    ListIterator<Byte> it = bytes.listIterator();
    nacteno = 0;
    while (it.hasNext()) {
      buffer[nacteno] = it.next();
      nacteno++;
    }
    
    try {
    	return new String(buffer, 0, nacteno, encoding);
    } catch (IOException e) {
    	return new String(buffer, 0, nacteno);
    }
  }
}
