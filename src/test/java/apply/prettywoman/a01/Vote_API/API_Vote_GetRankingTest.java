package apply.prettywoman.a01.Vote_API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import apply.prettywoman.a01.HttpConnection;
import apply.prettywoman.a01.Structuer_Vote;
import apply.prettywoman.a01.VoteManager;
import apply.prettywoman.a01.Wait;
import server.StubServer;

/** The vote ranking through HttpConnection and the stub vote server. */
@RunWith(RobolectricTestRunner.class)
public class API_Vote_GetRankingTest {
    private StubServer m_Server = new StubServer(new File("stubs/data"));
    private String m_strResult = null;
    private ArrayList<Structuer_Vote.StProfile> m_aryProfile = null;

    private API_Vote_GetRanking.ResponseCallback m_Callback = new API_Vote_GetRanking.ResponseCallback() {
        public void onSuccess(ArrayList<Structuer_Vote.StProfile> _stProfileList) {
            m_aryProfile = _stProfileList;
            m_strResult = "success";
        }

        public void onFailed() {
            m_strResult = "failed";
        }
    };

    @Before
    public void startServer() throws Exception {
        m_Server.start();
    }

    @After
    public void stopServer() {
        m_Server.stop();
        VoteManager.GetInstance().GetProfileList().clear();
    }

    private void rank(String strEventID) throws Exception {
        new API_Vote_GetRanking(RuntimeEnvironment.getApplication(), m_Callback, strEventID)
                .Connection();
        Wait.until(() -> m_strResult != null);
    }

    @Test
    public void ranksCandidatesByPointsWithKnownThumbnails() throws Exception {
        Structuer_Vote.StProfile known = new Structuer_Vote.StProfile();
        known.strID = "e3";
        known.Image_Thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        VoteManager.GetInstance().GetProfileList().add(known);

        rank("1");
        assertEquals("success", m_strResult);
        StringBuilder sb = new StringBuilder();
        for(Structuer_Vote.StProfile p : m_aryProfile) {
            sb.append(p.strID).append(' ').append(p.strName).append(' ').append(p.sPoint).append(' ')
                    .append(p.strMessage).append(' ').append(p.strImageURL).append('\n');
        }
        assertEquals("e2 Beni 30 Vote for me http://vote.service.example/img/e2.png\n"
                + "e3 Chika 21 Thanks http://vote.service.example/img/e3.png\n"
                + "e1 Ayumi 12 Hello http://vote.service.example/img/e1.png\n", sb.toString());
        assertSame(known.Image_Thumbnail, m_aryProfile.get(1).Image_Thumbnail);
        assertNull(m_aryProfile.get(0).Image_Thumbnail);
    }

    @Test
    public void failedRequestEndsInOnFailed() throws Exception {
        rank("9");
        assertEquals("failed", m_strResult);
    }

    @Test
    public void bodyThatDoesNotParseEndsInOnFailed() {
        HttpConnection.StResponseData stData = new HttpConnection.StResponseData();
        stData.m_strResult = "{\"info\":[{\"candidate\":[{\"entry_id\":\"e1\"}]}]}";
        new API_Vote_GetRanking(RuntimeEnvironment.getApplication(), m_Callback, "1")
                .onSuccess(stData);
        assertEquals("failed", m_strResult);
    }
}
