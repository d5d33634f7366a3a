package app.iptv;

import java.util.Objects;

/* A playlist the device panel assigns: an Xtream account or an M3U url, with its guide url. */
public final class Playlist {
    public final String id;
    public final String name;
    public final String type;
    public final String url;
    public final String username;
    public final String password;
    public final String epgUrl;
    public final String lockSalt;
    public final String lockHash;
    public Playlist(String id, String name, String type, String url, String username, String password, String epgUrl, String lockSalt, String lockHash) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.url = url;
        this.username = username;
        this.password = password;
        this.epgUrl = epgUrl;
        this.lockSalt = lockSalt;
        this.lockHash = lockHash;
    }
    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof Playlist)) {
            return false;
        }
        Playlist p = (Playlist) object;
        return Objects.equals(id, p.id) && Objects.equals(name, p.name) && Objects.equals(type, p.type) && Objects.equals(url, p.url)
                && Objects.equals(username, p.username) && Objects.equals(password, p.password) && Objects.equals(epgUrl, p.epgUrl)
                && Objects.equals(lockSalt, p.lockSalt) && Objects.equals(lockHash, p.lockHash);
    }
    @Override
    public final int hashCode() {
        return Objects.hash(id, name, type, url, username, password, epgUrl, lockSalt, lockHash);
    }
}
