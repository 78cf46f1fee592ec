/*
 * Looks up and authenticates directory users over LDAP through JNDI, using a server URL, search
 * base, principal prefix and service credentials held in the fields. isUser binds with the
 * caller's own credentials and reports whether binding and then reading the search base both
 * succeed. getUserInfo binds with the service account, finds the distinguished name whose CN
 * matches the ID, closes that context and passes the name to getValue. getValue opens a second
 * service-account bind and reads the requested attributes into a map.
 */
package org.zenterel.utils;

import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class LdapUtils {
    /**
     * Set only by the constructor and read by both getEnv variants, so every context built by this
     * instance targets the same server and prefix.
     */
    private String providerURL = "";
    private String searchBASE = "";
    private String searchGROUP = "";
    private String searchID = "";
    private String searchPW = "";

    public LdapUtils(String providerURL, String searchBASE, String searchGROUP, String searchID, String searchPW) {
        this.providerURL = providerURL;
        this.searchBASE = searchBASE;
        this.searchGROUP = searchGROUP;
        this.searchID = searchID;
        this.searchPW = searchPW;
    }

    /**
     * 사용자 ID / 비밀번호로 바인딩하기 위한 Environment 설정
     */
    private Hashtable<String, String> getEnv(String userName, String password) {
        Hashtable<String, String> env = new Hashtable<>();

        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, providerURL);

        // The principal is the prefix concatenated directly with the supplied name: prefix "P" and
        // user "abc" bind as "Pabc".
        env.put(Context.SECURITY_PRINCIPAL, searchGROUP+userName);
        env.put(Context.SECURITY_CREDENTIALS, password);

        return env;
    }

    /**
     * 검색용 계정으로 simple 인증 바인딩하기 위한 Environment 설정
     */
    private Hashtable<String, String> getEnv() {
        Hashtable<String, String> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        // The service account principal uses the same prefix rule as user binds.
        env.put(Context.SECURITY_PRINCIPAL, searchGROUP+searchID);
        env.put(Context.SECURITY_CREDENTIALS, searchPW);
        env.put(Context.PROVIDER_URL, providerURL);
        return env;
    }

    /**
     * id / pw 을 가지고 ldap connection 확인 하는 함수
     */
    public boolean isUser(String userName, String password) {
        // 빈 비밀번호는 익명 바인딩으로 처리되어 인증을 통과할 수 있으므로 거부
        if (password == null || "".equals(password)) {
            return (false);
        }
        DirContext ctx = null;
        try {
            Hashtable<String, String> env = getEnv(userName, password);

            // Creating the context performs the bind, so wrong credentials throw here and the
            // method returns false.
            ctx = new InitialDirContext(env);
            // Reading the base entry confirms the bound session works; any failure here also
            // yields false.
            ctx.getAttributes(searchBASE);
        } catch (Exception e) {
            return (false);
        } finally {
            try {
                ctx.close();
            } catch (Exception ig) {
            }
        }
        return (true);
    }

    /* 사용자 ID로 그 사람의 속성들을 받아오는 함수 */
    public HashMap<String, String> getUserInfo(String userid, String[] attributeName) {
        /** search userid info **/
        userid = userid.replaceAll("@.*", "").toUpperCase();

        String userDN = null;
        LdapContext ctx = null;
        try {
            Hashtable<String, String> env = getEnv();
            ctx = new InitialLdapContext(env, null);

            // Search the distinguishedName for the user ID passed in
            SearchControls searchCtls = new SearchControls();
            searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // userid is bound as filter argument {0} so that filter special characters are escaped
            String searchFilter = "(&(objectCategory=person)(CN={0}))";
            String[] returnedAtts = { "distinguishedName" };
            searchCtls.setReturningAttributes(returnedAtts);

            // The single value fills the {0} slot of the filter.
            NamingEnumeration<?> answer = ctx.search(searchBASE, searchFilter, new Object[] { userid }, searchCtls);
            // Each value of each returned attribute overwrites userDN, so with several matching
            // entries the last one wins and with none it stays null.
            while (answer.hasMoreElements()) {
                SearchResult sr = (SearchResult) answer.next();
                Attributes attrs = sr.getAttributes();
                if (attrs != null) {
                    for (NamingEnumeration<?> ae = attrs.getAll(); ae.hasMore();) {
                        Attribute attr = (Attribute) ae.next();
                        for (NamingEnumeration<?> e = attr.getAll(); e.hasMore();) {
                            userDN = (String) e.next();
                        }
                    }
                }
            }
        } catch (Exception e) {
            return (null);
        } finally {
            try {
                ctx.close();
            } catch (Exception ig) {
            }
        }
        // Runs after the finally block has closed the search context; getValue binds again on its
        // own.
        return getValue(userDN, attributeName);
    }

    private HashMap<String, String> getValue(String userDN, String[] attributeName) {
        HashMap<String, String> value = new HashMap<String, String>();
        Attributes atts = null;
        DirContext ctx = null;

        try {
            // Create the initial directory context

            Hashtable<String, String> env = getEnv();
            ctx = new InitialDirContext(env);

            atts = ctx.getAttributes(userDN, attributeName);
            for (int i = 0; i < attributeName.length; i++) {
                try {
                    // get() yields the attribute's first value only; an attribute absent from the
                    // entry makes atts.get return null, the call throws, and the key is stored as
                    // "" instead.
                    value.put(attributeName[i], atts.get(attributeName[i]).get().toString());
                } catch (Exception v) {
                    value.put(attributeName[i], "");
                }
            }
            return value;
        } catch (Exception e) {
            // Any failure in the bind or the read returns null rather than a partly filled map.
            return null;
        } finally {
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (Exception ig) {
                }
            }
        }

    }

}
