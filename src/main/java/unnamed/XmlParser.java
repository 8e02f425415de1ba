/*
 * Wraps a kXML2 pull parser and copies the current event's type, tag name and attribute count into
 * public fields after each next(). When the document starts with an XML declaration, the first
 * next() reports event 8 and holds back the root start tag that kXML2 has already read. The second
 * next() then returns that root tag. kXML2 parse errors are rethrown as IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

// 读服务器回复的 XML, 解析交给 kXML2. 事件号同 XmlPullParser: 1 文档完, 2 开始标签, 3 结束标签, 4 文字;
// 开头的 <?xml ?> 声明也算一个事件 (8), 所以有声明时第二次 next() 才到根标签
public final class XmlParser {
    public int eventType;
    public String name;
    public int attributeCount;
    private KXmlParser parser = new KXmlParser();
    private boolean started;
    // 报过声明后, 已读到还没报的根标签
    private boolean held;

    public XmlParser(Reader reader) throws IOException {
        try {
            parser.setInput(reader);
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }

    public int next() throws IOException {
        try {
            // The held event is still current in kXML2, so reading its type and name below reports
            // it without advancing.
            if (held) {
                held = false;
            } else {
                parser.next();
                if (!started) {
                    started = true;
                    // This property is non-null only when the document has a declaration, and it
                    // is checked only on the first advance.
                    if (parser.getProperty("http://xmlpull.org/v1/doc/properties.html#xmldecl-version") != null) {
                        held = true;
                        eventType = 8;
                        name = null;
                        attributeCount = 0;
                        return eventType;
                    }
                }
            }
            eventType = parser.getEventType();
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
        name = parser.getName();
        attributeCount = parser.getAttributeCount();
        return eventType;
    }

    public String getText() {
        return parser.getText();
    }

    public String getAttribute(String attributeName) {
        // A null namespace matches attributes by name alone; a missing attribute gives null.
        return parser.getAttributeValue(null, attributeName);
    }
}
