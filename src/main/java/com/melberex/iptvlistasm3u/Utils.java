/*
 * Holds the backend addresses, a few fixed identifier strings and small view helpers, plus the
 * list row type that the screens fill from the backend and show in their grids. Each Utils reads
 * the iptv.backend property when it is built, so an instance keeps whatever address was set at
 * that moment, which is how a property change made later reaches only instances built after it.
 */
package com.melberex.iptvlistasm3u;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import java.util.Arrays;

public class Utils {

    /**
     * The backend's address, the one place to change it: the system property iptv.backend, else the
     * backend stand-in (stubs/server) on this machine. The app reads and lists under url_conex and
     * writes under url_conex_addonskd.
     */
    private final String backend = System.getProperty("iptv.backend", "http://localhost:8080/");
    private final String url_conex = backend + "iptv/";
    private final String url_conex_addonskd = backend + "addonskd/";
    private final String url_politicas = backend + "politicas.html";
    private final String id_tester = "TEST_DEVICE";
    private final String id_banner = "banner";
    private final String id_intersticial = "interstitial";

    public String getUrl_conex() {
        return url_conex;
    }

    public String getUrl_conex_addonskd() {
        return url_conex_addonskd;
    }

    public String getUrl_politicas() {
        return url_politicas;
    }

    public String getId_tester() {
        return id_tester;
    }

    public String getId_banner() {
        return id_banner;
    }

    public String getId_intersticial() {
        return id_intersticial;
    }

    /**
     * Returns the dialog unshown; it appears only once show() is called. With cancelable false,
     * neither the back key nor a tap outside dismisses it.
     */
    public Dialog createDialog(Context context, int layout, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        // The window feature has to be requested before setContentView, or the window throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * A category flag of 1 shows its tag; any other value hides it.
     */
    public int verifyTag(int flag) {
        // Example: the flags 1, 0 and 2 give VISIBLE, GONE and GONE; GONE also frees the tag's
        // space in the row.
        return flag == 1 ? View.VISIBLE : View.GONE;
    }

    /**
     * One list as the backend reports it: text fields for id, name, address, likes, language,
     * owner and report count, and one Integer per category flag.
     */
    public static class items_lista {
        /**
         * likes and report stay strings, so anything counting with them must parse first; the
         * tests compare them as text such as "2".
         */
        private String id, name, url, likes, lenguage, usuario, report;
        private Integer movies, iptv_24_7, iptv_channels, series, sports, adults, other;

        public items_lista(String id, String name, String url, String likes, String lenguage, String usuario, String report,
                           Integer movies, Integer iptv_24_7, Integer iptv_channels, Integer series, Integer sports,
                           Integer adults, Integer other) {
            this.id = id;
            this.name = name;
            this.url = url;
            this.likes = likes;
            this.lenguage = lenguage;
            this.usuario = usuario;
            this.report = report;
            this.movies = movies;
            this.iptv_24_7 = iptv_24_7;
            this.iptv_channels = iptv_channels;
            this.series = series;
            this.sports = sports;
            this.adults = adults;
            this.other = other;
        }

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getLikes() { return likes; }
        public void setLikes(String likes) { this.likes = likes; }
        public String getLenguage() { return lenguage; }
        public void setLenguage(String lenguage) { this.lenguage = lenguage; }
        public String getUsuario() { return usuario; }
        public void setUsuario(String usuario) { this.usuario = usuario; }
        public String getReport() { return report; }
        public void setReport(String report) { this.report = report; }
        public Integer getMovies() { return movies; }
        public void setMovies(Integer movies) { this.movies = movies; }
        public Integer getIptv_24_7() { return iptv_24_7; }
        public void setIptv_24_7(Integer iptv_24_7) { this.iptv_24_7 = iptv_24_7; }
        public Integer getIptv_channels() { return iptv_channels; }
        public void setIptv_channels(Integer iptv_channels) { this.iptv_channels = iptv_channels; }
        public Integer getSeries() { return series; }
        public void setSeries(Integer series) { this.series = series; }
        public Integer getSports() { return sports; }
        public void setSports(Integer sports) { this.sports = sports; }
        public Integer getAdults() { return adults; }
        public void setAdults(Integer adults) { this.adults = adults; }
        public Integer getOther() { return other; }
        public void setOther(Integer other) { this.other = other; }

        /**
         * The fixed field order here is shared by equals and hashCode, so rows equal by equals
         * always hash alike; a new field must be added here too or both ignore it.
         */
        private Object[] values() {
            return new Object[]{id, name, url, likes, lenguage, usuario, report, movies, iptv_24_7, iptv_channels, series, sports, adults, other};
        }

        @Override
        public boolean equals(Object o) {
            // instanceof is false for null, so equals(null) is false; fields compare pairwise,
            // with null equal only to null.
            return o instanceof items_lista && Arrays.equals(values(), ((items_lista) o).values());
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values());
        }
    }
}
