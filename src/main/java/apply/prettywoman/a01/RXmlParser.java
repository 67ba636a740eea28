/*
 * Walks the XML with a pull parser and builds one DocHGalleryInfo per item start tag, each holding
 * a new DocImageInfo of kind KIND_HGALLERY. The id, url, caption and flag attributes fill its
 * fields, and all other elements are ignored. A parse error, read error or non-numeric flag
 * discards everything gathered and returns null.
 */
package apply.prettywoman.a01;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * サーバーのXMLのパーサー
 */
public class RXmlParser {

    /**
     * ギャラリーのXMLを読む。形式:
     * &lt;hgallery&gt;&lt;item id="" url="" caption="" flag=""/&gt;...&lt;/hgallery&gt;
     * @return ギャラリー情報のリスト。XMLが不正ならnull
     */
    public ArrayList<DocHGalleryInfo> GetHGalleryXmlData(InputStream isXml) {
        ArrayList<DocHGalleryInfo> aryGallery = new ArrayList<DocHGalleryInfo>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(isXml, "UTF-8");
            for(int nEvent = parser.getEventType(); nEvent != XmlPullParser.END_DOCUMENT;
                    nEvent = parser.next()) {
                // Matches an item tag at any depth, not only directly inside the root.
                if(nEvent == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    DocImageInfo dImage = new DocImageInfo();
                    // A missing attribute returns null, which replaces the "" default for that
                    // field.
                    dImage.m_strItemID = parser.getAttributeValue(null, "id");
                    dImage.m_nKind = DocImageInfo.KIND_HGALLERY;
                    dImage.m_strImageURLPath = parser.getAttributeValue(null, "url");
                    dImage.m_strImageCaption = parser.getAttributeValue(null, "caption");
                    // flag="1" gives 1; a missing or empty flag makes parseInt throw
                    // NumberFormatException, so the whole result is null.
                    dImage.m_nImageFlag = Integer.parseInt(parser.getAttributeValue(null, "flag"));
                    DocHGalleryInfo dGallery = new DocHGalleryInfo();
                    dGallery.m_strItemID = dImage.m_strItemID;
                    dGallery.m_csGalleryImg = dImage;
                    aryGallery.add(dGallery);
                }
            }
            isXml.close();
            return aryGallery;
        } catch(XmlPullParserException | IOException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }
}
