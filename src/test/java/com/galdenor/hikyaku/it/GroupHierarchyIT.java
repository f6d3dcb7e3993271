/*
 * Calls SecurityCheckUtils directly against the test database, after pointing JNDI lookups at a
 * PostgreSQL data source built from the db.url property. Groups and a user are created through the
 * web screens with GroupSupport, while permission rows and raw group links are inserted with SQL.
 * The tests check the order of children and parents returned for a chain of groups, and the
 * answers checkPossible gives for users of different types and for an entry limited to one group.
 */
package com.galdenor.hikyaku.it;

import static com.galdenor.hikyaku.it.GroupSupport.addGroup;
import static com.galdenor.hikyaku.it.GroupSupport.addUser;
import static com.galdenor.hikyaku.it.GroupSupport.gid;
import static com.galdenor.hikyaku.it.GroupSupport.setMembers;
import static com.galdenor.hikyaku.it.GroupSupport.sql;
import static com.galdenor.hikyaku.it.GroupSupport.uniq;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galdenor.hikyaku.security.SecurityCheckUtils;
import com.galdenor.hikyaku.security.access.PossibleAccess.POSS_KUBUN;
import com.galdenor.hikyaku.security.dto.UserDto;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.postgresql.ds.PGSimpleDataSource;

/** グループの階層と権限の判定規則（SecurityCheckUtils を試験 DB で直接呼ぶ）（issue 5） */
class GroupHierarchyIT {

    /** java:comp/env/jdbc/Hikyaku を試験 DB の DataSource にする（テスト専用） */
    public static class Ctx implements InitialContextFactory {
        /**
         * Every lookup on the returned context gives the same data source, whatever name is asked
         * for. Every other Context method returns null.
         */
        @Override
        public Context getInitialContext(Hashtable<?, ?> env) {
            PGSimpleDataSource ds = new PGSimpleDataSource();
            ds.setURL(System.getProperty("db.url"));
            ds.setUser("postgres");
            return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class},
                    (p, m, a) -> "lookup".equals(m.getName()) ? ds : null);
        }
    }

    @BeforeAll
    static void jndi() {
        // Setting this property makes new InitialContext instances use Ctx, so lookups made by
        // SecurityCheckUtils reach the test database.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Ctx.class.getName());
    }

    /**
     * Fills a UserDto by item index: 0 takes the user ID, 6 the admin value and 10 the type. The
     * tests pass 1 as admin only for the admin user.
     */
    private static UserDto user(String uid, String admin, String type) {
        UserDto ud = new UserDto();
        ud.setItemValue(0, uid);
        ud.setItemValue(6, admin);
        ud.setItemValue(10, type);
        return ud;
    }

    @Test
    void childrenParentsAndPermissionTargets() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        String u = uniq();
        String uid = "h" + u;
        addUser(wc, uid);
        // Three groups H<u>1 to H<u>3 are created and then linked as a chain: 1 has child 2, 2 has
        // child 3, and the user is a member of 3 only.
        for (int i = 1; i <= 3; i++) {
            addGroup(wc, "H" + u + i, "階層" + i, "");
        }
        String g1 = gid(wc, "H" + u + "1");
        String g2 = gid(wc, "H" + u + "2");
        String g3 = gid(wc, "H" + u + "3");
        setMembers(wc, "H" + u + "1", "", g2);
        setMembers(wc, "H" + u + "2", "", g3);
        setMembers(wc, "H" + u + "3", uid, "");

        SecurityCheckUtils scu = new SecurityCheckUtils();
        // Both lists come back nearest first: the children of g1 are g2 then g3, and the parents
        // of g3 are g2 then g1.
        assertEquals(List.of(g2, g3), scu.getAllChildren(g1));
        assertEquals(List.of(g2, g1), scu.getAllParents(g3));

        String plg = "hp" + u;
        sql("INSERT INTO M_POSSIBLE (KUBUN, PLUGIN_ID, KEY_ITEM, TARGET_KUBUN, GROUP_ID) VALUES"
                + " ('M', ?, 'a', 'A', NULL), ('D', ?, 'i', 'I', NULL), ('R', ?, 's', 'S', NULL), ('M', ?, 'g', 'G', ?)",
                plg, plg, plg, plg, g1);
        UserDto member = user(uid, "0", "g");
        UserDto guest = user("guest", "0", "a");
        UserDto admin = user("admin", "1", "s");
        UserDto other = user("x" + u, "0", "g");
        // The guest passes the A-target menu row and also a key with no row at all. The I-target
        // display row refuses the guest but admits the type-g member. The S-target search row
        // refuses that member but admits the admin.
        assertTrue(scu.checkPossible(POSS_KUBUN.MENU, plg, "a", guest));
        assertTrue(scu.checkPossible(POSS_KUBUN.MENU, plg, "none", guest));
        assertFalse(scu.checkPossible(POSS_KUBUN.IDSP, plg, "i", guest));
        assertTrue(scu.checkPossible(POSS_KUBUN.IDSP, plg, "i", member));
        assertFalse(scu.checkPossible(POSS_KUBUN.SEARCH, plg, "s", member));
        assertTrue(scu.checkPossible(POSS_KUBUN.SEARCH, plg, "s", admin));
        // The g1-limited row admits the member, whose group g3 lies under g1. It refuses a type-g
        // user outside the chain, and it refuses the admin too.
        assertTrue(scu.checkPossible(POSS_KUBUN.MENU, plg, "g", member));
        assertFalse(scu.checkPossible(POSS_KUBUN.MENU, plg, "g", other));
        assertFalse(scu.checkPossible(POSS_KUBUN.MENU, plg, "g", admin));
    }

    /** ID が起点の ID の一部になっている子・親も階層に入る */
    @Test
    void childAndParentWhoseIdIsPartOfStartingId() throws Exception {
        // Each prefix gets a pair in which one ID is the start of the other. c+12 has child c+1,
        // and p+1 has child p+12. Each expected list holds exactly the linked partner.
        String c = "Kc" + uniq(), p = "Kp" + uniq();
        for (String g : new String[] {c + "1", c + "12", p + "1", p + "12"}) {
            sql("INSERT INTO M_GROUP (GROUP_ID, GROUP_CODE, NAME) VALUES (?, ?, ?)", g, g, "部分" + g);
        }
        sql("INSERT INTO M_BELONG (GROUP_ID, BELONG_ID) VALUES (?, ?), (?, ?)", c + "12", c + "1", p + "1", p + "12");
        SecurityCheckUtils scu = new SecurityCheckUtils();
        assertEquals(List.of(c + "1"), scu.getAllChildren(c + "12"));
        assertEquals(List.of(p + "1"), scu.getAllParents(p + "12"));
    }
}
