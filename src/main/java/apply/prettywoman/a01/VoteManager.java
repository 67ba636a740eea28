/*
 * Lazily creates one process-wide instance holding the profile list; GetInstance is synchronized,
 * so concurrent first calls get the same object. GetProfileList returns the live, unsynchronized
 * list itself, so every caller's changes are visible to all.
 */
package apply.prettywoman.a01;

import java.util.ArrayList;

/**
 * 投票の情報を持つシングルトン
 */
public class VoteManager {
    private static VoteManager m_Instance = null;
    // 既知のプロフィール一覧
    private ArrayList<Structuer_Vote.StProfile> m_stProfileList =
            new ArrayList<Structuer_Vote.StProfile>();

    private VoteManager() {
    }

    public static synchronized VoteManager GetInstance() {
        if(m_Instance == null) {
            m_Instance = new VoteManager();
        }
        return m_Instance;
    }

    public ArrayList<Structuer_Vote.StProfile> GetProfileList() {
        return m_stProfileList;
    }
}
