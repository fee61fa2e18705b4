/*
 * Tests OvpnConfigParser on OpenVPN profile text. parse feeds a reader, and render(context, flag)
 * writes the config back out. The flag is false for plain text and true for a version that starts
 * with a header comment line. The tests check which lines count as remotes, where the proxy
 * directives land and that edited text survives a round trip.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OvpnConfigParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call uses a fresh parser, so no state is carried from one test string to the next.
     */
    private static OvpnConfig parse(String text) throws Exception {
        OvpnConfigParser parser = new OvpnConfigParser();
        parser.feed(new StringReader(text));
        return parser.getConfig();
    }

    @Test
    public void renderGivesTheTextBackWithTheProxyLinesAfterTheFirstRemote() throws Exception {
        OvpnConfig config = parse("client\n# remote old 1\nremote a.example 1194\nhttp-proxy-retry\n"
            + "remote b.example\nproto tcp\nhttp-proxy 1.2.3.4 8080\n<ca>\nremote not.a.line 1\n</ca>\n");
        // The commented "# remote old 1" and the remote line inside the <ca> block are not
        // counted, which leaves 2.
        assertEquals(2, config.remotes.length);
        // http-proxy-retry and http-proxy move, in their order, to just after the first remote;
        // all other lines, the comment included, stay where they were.
        assertEquals("client\n# remote old 1\nremote a.example 1194\nhttp-proxy-retry\nhttp-proxy 1.2.3.4 8080\n"
            + "remote b.example\nproto tcp\n<ca>\nremote not.a.line 1\n</ca>\n", config.render(context, false));
        // A profile with no proxy lines renders unchanged.
        assertEquals("client\nremote x 1\n", parse("client\nremote x 1\n").render(context, false));
    }

    @Test
    public void changedFirstRemoteRendersAndParsesBackTheSame() throws Exception {
        OvpnConfig config = parse("client\nremote a.example 1194\nhttp-proxy 1.2.3.4 8080\nverb 3\n");
        // as OpenVPNClient.importProfileFile sets it
        config.remotes[0].host = "10.0.0.9";
        // The port is kept as a string.
        config.remotes[0].port = "443";
        // The new directives replace the old http-proxy line below the first remote.
        config.remotes[0].proxyDirectives = "http-proxy-retry 1\nhttp-proxy 127.0.0.1 8989";
        String text = config.render(context, true);
        assertEquals("# Acme Tunnel profile\nclient\nremote 10.0.0.9 443\nhttp-proxy-retry 1\nhttp-proxy 127.0.0.1 8989\nverb 3\n", text);
        // Parsing the header-prefixed text and rendering without a header gives it back unchanged,
        // since the header is kept as an ordinary comment line.
        assertEquals(text, parse(text).render(context, false));
    }
}
