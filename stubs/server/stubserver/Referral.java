/*
 * Stand-in for the backend's referral sharing (see StubServer): the share info of a user (the
 * poster template with the place of its QR code, and the user's share URL) and the poster image
 * itself, a plain 300 x 400 PNG served as a file.
 */
package stubserver;

import com.wellero.android.model.PosterTemplate;
import com.wellero.android.model.QRCodePosition;
import com.wellero.android.model.WeChatShareInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class Referral implements StubServer.Routes {
    /** The poster's colour; the QR code goes at (100, 260), 100 pixels wide. */
    public static final int POSTER_RGB = 0xFFE0F0FF;

    @Override
    public void register(StubServer server) {
        try {
            BufferedImage poster = new BufferedImage(300, 400, BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < 300; x++) for (int y = 0; y < 400; y++) poster.setRGB(x, y, POSTER_RGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(poster, "png", png);
            server.objects.put("referral/poster.png", png.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("GET", "v2/referral/share/", call -> new WeChatShareInfo(
            new PosterTemplate("Invite friends", server.baseUrl() + "files/referral/poster.png", new QRCodePosition(100, 260, 100)),
            "https://www.scholar.example/invite/" + call.userId()));
    }
}
