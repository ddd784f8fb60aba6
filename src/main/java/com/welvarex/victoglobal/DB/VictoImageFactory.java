/*
 * Turns short display strings into drawable resource IDs from the app's generated R class: a team
 * or country name into its image, a bookmaker name into its logo, and a one-letter flag into an
 * up, down or level arrow. Each lookup is one String switch over literal labels. It assigns an int
 * and returns it, with a fixed fallback drawable when no label matches, so unmatched input never
 * throws unless it is null. The methods share no state and read nothing but their argument, so
 * they can be called in any order on an instance made by either constructor.
 */
package com.welvarex.victoglobal.DB;

import android.content.Context;

import com.welvarex.victoglobal.R;

import java.util.Locale;

/**
 * Every mapping lives in the switch statements below rather than in a table. Adding an image
 * therefore means adding a drawable of that name to the project and a matching case label. A case
 * that names a drawable which does not exist fails the build, because R.drawable fields are
 * generated from the resources.
 */
public class VictoImageFactory {

    /**
     * Set only by the one-argument constructor, which stores the reference it is given; after the
     * no-argument constructor it stays null. The lookup methods take their answer from the
     * argument alone, so they return the same IDs whichever constructor built the object.
     */
    Context mContext;

    /**
     * Leaves mContext null; every lookup method can still be called, since none of them
     * dereferences it.
     */
    public VictoImageFactory() {
    }

    /**
     * Keeps the given reference as it is, with no null check, so passing null gives an object in
     * the same state as the no-argument constructor.
     */
    public VictoImageFactory(Context context){
        mContext = context;
    }

    /**
     * Matching ignores case but nothing else: the input is lowercased and must then equal a label
     * exactly, spaces and punctuation included. For example, "AC Milan" becomes "ac milan" and
     * returns R.drawable.ac_milan. " AC Milan" with a leading space, or "AC  Milan" with a doubled
     * space, matches nothing and returns R.drawable.korea_republic. A null team throws
     * NullPointerException at the toLowerCase call, before any case is tried.
     */
    public int getStadiumImage(String team){
        // Every branch of the switch below, the default included, assigns this variable, so the
        // value returned always comes from the switch. This starting value is the same drawable
        // the default branch picks, and the method never returns anything outside the drawables
        // named in its cases.
        int hometeamId = R.drawable.korea_republic;

            // Because the input is lowercased first, every case label must be written in
            // lowercase; a label containing an uppercase letter could never match. Lowercasing uses
            // Locale.ROOT, so a capital I becomes i on every device (a Turkish default locale would
            // give a dotless i). A String
            // switch compares with equals() after hashing, so labels are exact, case-sensitive
            // literals. Java rejects a duplicate label at compile time, so each name can appear
            // only once. Accented spellings such as "atlético de madrid" do not match; only the
            // unaccented forms written here do.
            switch (team.toLowerCase(Locale.ROOT)){

                // Label order has no effect on matching. A String switch jumps by the input's hash
                // and then confirms with equals(), so moving a case changes nothing, and at most
                // one label can ever match a given input.
                case "ac milan":
                    hometeamId = R.drawable.ac_milan;
                    break;
                // Spaces between a closing quote and its colon, as on this and several later
                // labels, lie outside the literal and play no part in matching. Only the
                // characters inside the quotes count, so the input needs exactly one space between
                // each word.
                case "ado den haag"   :
                    hometeamId = R.drawable.ado_den_haag;
                    break;
                case "afc bournemouth"   :
                    hometeamId = R.drawable.afc_bournemouth;
                    break;
                case "ajax amsterdam"    :
                    hometeamId = R.drawable.ajax_amsterdam;
                    break;
                case "al ahli dubai"   :
                    hometeamId = R.drawable.al_ahli_dubai;
                    break;
                case "al ain"  :
                    hometeamId = R.drawable.al_ain;
                    break;
                case "al hilal"    :
                    hometeamId = R.drawable.al_hilal;
                    break;
                case "alaves"  :
                    hometeamId = R.drawable.alaves;
                    break;
                case "albania"  :
                    hometeamId = R.drawable.albania;
                    break;
                case "albirex niigata"   :
                    hometeamId = R.drawable.albirex_niigata;
                    break;
                case "amiens sc"  :
                    hometeamId = R.drawable.amiens_sc;
                    break;
                case "angers sco":
                    hometeamId = R.drawable.angers_sco;
                    break;
                case "ansan greeners fc":
                    hometeamId = R.drawable.ansan_greeners_fc;
                    break;
                case "ansan mugunghwa fc":
                    hometeamId = R.drawable.ansan_mugunghwa_fc;
                    break;
                case "apoel nicosia"  :
                    hometeamId = R.drawable.apoel_nicosia;
                    break;
                case "argentina"  :
                    hometeamId = R.drawable.argentina;
                    break;
                case "armenia"  :
                    hometeamId = R.drawable.armenia;
                    break;
                case "arsenal"    :
                    hometeamId = R.drawable.arsenal;
                    break;
                case "as roma"  :
                    hometeamId = R.drawable.as_roma;
                    break;
                case "atalanta" :
                    hometeamId = R.drawable.atalanta;
                    break;
                case "athletic bilbao"   :
                    hometeamId = R.drawable.athletic_bilbao;
                    break;
                case "atletico de madrid" :
                    hometeamId = R.drawable.atletico_de_madrid;
                    break;
                case "augsburg"  :
                    hometeamId = R.drawable.augsburg;
                    break;
                case "australia"    :
                    hometeamId = R.drawable.australia;
                    break;
                case "austria"    :
                    hometeamId = R.drawable.austria;
                    break;
                case "az alkmaar"    :
                    hometeamId = R.drawable.az_alkmaar;
                    break;
                case "azerbaijan"   :
                    hometeamId = R.drawable.azerbaijan;
                    break;
                case "barcelona"   :
                    hometeamId = R.drawable.barcelona;
                    break;
                case "basel"   :
                    hometeamId = R.drawable.basel;
                    break;
                case "bayer leverkusen"    :
                    hometeamId = R.drawable.bayer_leverkusen;
                    break;
                case "bayern munich"    :
                    hometeamId = R.drawable.bayern_munich;
                    break;
                case "belarus"   :
                    hometeamId = R.drawable.belarus;
                    break;
                case "belgium" :
                    hometeamId = R.drawable.belgium;
                    break;
                case "benevento"  :
                    hometeamId = R.drawable.benevento;
                    break;
                case "bolivia"  :
                    hometeamId = R.drawable.bolivia;
                    break;
                case "bologna"  :
                    hometeamId = R.drawable.bologna;
                    break;
                case "bordeaux"  :
                    hometeamId = R.drawable.bordeaux;
                    break;
                case "borussia dortmund"  :
                    hometeamId = R.drawable.borussia_dortmund;
                    break;
                // The word "and" is spelled out here, while a two-part country label further down
                // uses an ampersand. Input must use the same connector as its own label, so
                // "bosnia & herzegovina" falls through to the default and returns
                // R.drawable.korea_republic.
                case "bosnia and herzegovina" :
                    hometeamId = R.drawable.bosnia_and_herzegovina;
                    break;
                case "brazil"  :
                    hometeamId = R.drawable.brazil;
                    break;
                // This label keeps the ampersand and its surrounding spaces, while the drawable
                // name drops it, since Android resource file names may contain only lowercase
                // letters, digits and underscores. Input written with "and" in place of "&"
                // matches nothing here and gets the default drawable.
                case "brighton & hove albion"  :
                    hometeamId = R.drawable.brighton_hove_albion;
                    break;
                // Lowercasing leaves digits unchanged, so the year must appear in the input
                // exactly as written here. The same holds for the other numbered labels, and a
                // name sent without its number falls back to the default drawable.
                case "bucheon fc 1995":
                    hometeamId = R.drawable.bucheon_fc_1995;
                    break;
                case "bulgaria":
                    hometeamId = R.drawable.bulgaria;
                    break;
                case "burnley":
                    hometeamId = R.drawable.burnley;
                    break;
                // The apostrophe is part of the label, so input must contain this same ASCII
                // apostrophe character. A typographic right single quote, or the name written
                // without the apostrophe, does not match; the drawable name omits it for the
                // resource-naming reason given above.
                case "busan i'park":
                    hometeamId = R.drawable.busan_ipark;
                    break;
                case "caen":
                    hometeamId = R.drawable.caen;
                    break;
                case "cagliari":
                    hometeamId = R.drawable.cagliari;
                    break;
                case "cameroon":
                    hometeamId = R.drawable.cameroon;
                    break;
                case "canada":
                    hometeamId = R.drawable.canada;
                    break;
                case "celta vigo":
                    hometeamId = R.drawable.celta_vigo;
                    break;
                case "celtic":
                    hometeamId = R.drawable.celtic;
                    break;
                case "cerezo osaka":
                    hometeamId = R.drawable.cerezo_osaka;
                    break;
                case "chelsea fc":
                    hometeamId = R.drawable.chelsea_fc;
                    break;
                case "chievo":
                    hometeamId = R.drawable.chievo;
                    break;
                case "chile":
                    hometeamId = R.drawable.chile;
                    break;
                case "china":
                    hometeamId = R.drawable.china;
                    break;
                case "colombia":
                    hometeamId = R.drawable.colombia;
                    break;
                case "consadole sapporo":
                    hometeamId = R.drawable.consadole_sapporo;
                    break;
                case "costa rica":
                    hometeamId = R.drawable.costa_rica;
                    break;
                case "croatia":
                    hometeamId = R.drawable.croatia;
                    break;
                case "crotone":
                    hometeamId = R.drawable.crotone;
                    break;
                case "crystal palace":
                    hometeamId = R.drawable.crystal_palace;
                    break;
                case "cyprus":
                    hometeamId = R.drawable.cyprus;
                    break;
                case "czech republic":
                    hometeamId = R.drawable.czech_republic;
                    break;
                case "daegu fc":
                    hometeamId = R.drawable.daegu_fc;
                    break;
                case "daejeon citizen":
                    hometeamId = R.drawable.daejeon_citizen;
                    break;
                case "delfino pescara 1936":
                    hometeamId = R.drawable.delfino_pescara_1936;
                    break;
                case "denmark":
                    hometeamId = R.drawable.denmark;
                    break;
                case "deportivo la coruna":
                    hometeamId = R.drawable.deportivo_la_coruna;
                    break;
                case "dijon":
                    hometeamId = R.drawable.dijon;
                    break;
                case "ecuador":
                    hometeamId = R.drawable.ecuador;
                    break;
                case "eibar":
                    hometeamId = R.drawable.eibar;
                    break;
                case "eintracht frankfurt":
                    hometeamId = R.drawable.eintracht_frankfurt;
                    break;
                case "empoli":
                    hometeamId = R.drawable.empoli;
                    break;
                case "england":
                    hometeamId = R.drawable.england;
                    break;
                case "es troyes ac":
                    hometeamId = R.drawable.es_troyes_ac;
                    break;
                case "espanyol":
                    hometeamId = R.drawable.espanyol;
                    break;
                case "esteghlal tehran":
                    hometeamId = R.drawable.esteghlal_tehran;
                    break;
                case "estonia":
                    hometeamId = R.drawable.estonia;
                    break;
                case "everton":
                    hometeamId = R.drawable.everton;
                    break;
                case "faroe islands":
                    hometeamId = R.drawable.faroe_islands;
                    break;
                case "fc anyang":
                    hometeamId = R.drawable.fc_anyang;
                    break;
                case "fc astana":
                    hometeamId = R.drawable.fc_astana;
                    break;
                case "fc groningen":
                    hometeamId = R.drawable.fc_groningen;
                    break;
                case "fc ingolstadt 04":
                    hometeamId = R.drawable.fc_ingolstadt_04;
                    break;
                case "fc kobenhavn":
                    hometeamId = R.drawable.fc_kobenhavn;
                    break;
                case "fc seoul":
                    hometeamId = R.drawable.fc_seoul;
                    break;
                case "fc tokyo":
                    hometeamId = R.drawable.fc_tokyo;
                    break;
                case "fc twente enschede":
                    hometeamId = R.drawable.fc_twente_enschede;
                    break;
                case "fc utrecht":
                    hometeamId = R.drawable.fc_utrecht;
                    break;
                case "fc viktoria plzen":
                    hometeamId = R.drawable.fc_viktoria_plzen;
                    break;
                case "fc zwolle":
                    hometeamId = R.drawable.fc_zwolle;
                    break;
                case "feyenoord rotterdam":
                    hometeamId = R.drawable.feyenoord_rotterdam;
                    break;
                case "finland":
                    hometeamId = R.drawable.finland;
                    break;
                case "fiorentina":
                    hometeamId = R.drawable.fiorentina;
                    break;
                case "france":
                    hometeamId = R.drawable.france;
                    break;
                case "fyr macedonia":
                    hometeamId = R.drawable.fyr_macedonia;
                    break;
                case "gamba osaka":
                    hometeamId = R.drawable.gamba_osaka;
                    break;
                case "gangwon fc":
                    hometeamId = R.drawable.gangwon_fc;
                    break;
                case "genoa":
                    hometeamId = R.drawable.genoa;
                    break;
                case "georgia":
                    hometeamId = R.drawable.georgia;
                    break;
                case "germany":
                    hometeamId = R.drawable.germany;
                    break;
                case "getafe":
                    hometeamId = R.drawable.getafe;
                    break;
                case "gibraltar":
                    hometeamId = R.drawable.gibraltar;
                    break;
                case "girona":
                    hometeamId = R.drawable.girona;
                    break;
                case "go ahead eagles":
                    hometeamId = R.drawable.go_ahead_eagles;
                    break;
                case "granada cf":
                    hometeamId = R.drawable.granada_cf;
                    break;
                case "greece":
                    hometeamId = R.drawable.greece;
                    break;
                case "guangzhou evergrande taobao fc":
                    hometeamId = R.drawable.guangzhou_evergrande_taobao_fc;
                    break;
                case "guingamp":
                    hometeamId = R.drawable.guingamp;
                    break;
                case "gwangju football club":
                    hometeamId = R.drawable.gwangju_football_club;
                    break;
                case "gyeongnam fc":
                    hometeamId = R.drawable.gyeongnam_fc;
                    break;
                case "hamburger":
                    hometeamId = R.drawable.hamburger;
                    break;
                case "hannover 96":
                    hometeamId = R.drawable.hannover_96;
                    break;
                case "hellas verona":
                    hometeamId = R.drawable.hellas_verona;
                    break;
                case "heracles almelo":
                    hometeamId = R.drawable.heracles_almelo;
                    break;
                case "hertha bsc berlin":
                    hometeamId = R.drawable.hertha_bsc_berlin;
                    break;
                case "hoffenheim":
                    hometeamId = R.drawable.hoffenheim;
                    break;
                case "honduras":
                    hometeamId = R.drawable.honduras;
                    break;
                case "huddersfield town":
                    hometeamId = R.drawable.huddersfield_town;
                    break;
                case "hull city":
                    hometeamId = R.drawable.hull_city;
                    break;
                case "hungary":
                    hometeamId = R.drawable.hungary;
                    break;
                case "iceland":
                    hometeamId = R.drawable.iceland;
                    break;
                case "incheon united fc":
                    hometeamId = R.drawable.incheon_united_fc;
                    break;
                // Shares its second word with the first label, but the two are distinct strings
                // that each map to their own drawable. There is no partial or word-level matching,
                // so input holding only that shared word matches neither.
                case "inter milan":
                    hometeamId = R.drawable.inter_milan;
                    break;
                case "iran":
                    hometeamId = R.drawable.iran;
                    break;
                case "israel":
                    hometeamId = R.drawable.israel;
                    break;
                case "istanbul buyuksehir belediyesi":
                    hometeamId = R.drawable.istanbul_buyuksehir_belediyesi;
                    break;
                case "italy":
                    hometeamId = R.drawable.italy;
                    break;
                case "jamaica":
                    hometeamId = R.drawable.jamaica;
                    break;
                case "japan":
                    hometeamId = R.drawable.japan;
                    break;
                case "jeju united fc":
                    hometeamId = R.drawable.jeju_united_fc;
                    break;
                case "jeonbuk hyundai motors":
                    hometeamId = R.drawable.jeonbuk_hyundai_motors;
                    break;
                case "jeonnam dragons":
                    hometeamId = R.drawable.jeonnam_dragons;
                    break;
                case "jiangsu suning fc":
                    hometeamId = R.drawable.jiangsu_suning_fc;
                    break;
                case "jubilo iwata":
                    hometeamId = R.drawable.jubilo_iwata;
                    break;
                case "juventus":
                    hometeamId = R.drawable.juventus;
                    break;
                case "kashima antlers":
                    hometeamId = R.drawable.kashima_antlers;
                    break;
                case "kashiwa reysol":
                    hometeamId = R.drawable.kashiwa_reysol;
                    break;
                case "kawasaki frontale":
                    hometeamId = R.drawable.kawasaki_frontale;
                    break;
                case "kazakhstan":
                    hometeamId = R.drawable.kazakhstan;
                    break;
                case "koln":
                    hometeamId = R.drawable.koln;
                    break;
                case "kosovo":
                    hometeamId = R.drawable.kosovo;
                    break;
                case "las palmas":
                    hometeamId = R.drawable.las_palmas;
                    break;
                case "latvia":
                    hometeamId = R.drawable.latvia;
                    break;
                case "lazio":
                    hometeamId = R.drawable.lazio;
                    break;
                case "leganes":
                    hometeamId = R.drawable.leganes;
                    break;
                case "leicester city":
                    hometeamId = R.drawable.leicester_city;
                    break;
                case "lekhwiya sc":
                    hometeamId = R.drawable.lekhwiya_sc;
                    break;
                case "levante":
                    hometeamId = R.drawable.levante;
                    break;
                case "liechtenstein":
                    hometeamId = R.drawable.liechtenstein;
                    break;
                case "lille osc":
                    hometeamId = R.drawable.lille_osc;
                    break;
                case "lithuania":
                    hometeamId = R.drawable.lithuania;
                    break;
                case "liverpool":
                    hometeamId = R.drawable.liverpool;
                    break;
                case "lorient":
                    hometeamId = R.drawable.lorient;
                    break;
                case "luxembourg":
                    hometeamId = R.drawable.luxembourg;
                    break;
                case "lyonnais":
                    hometeamId = R.drawable.lyonnais;
                    break;
                case "mainz":
                    hometeamId = R.drawable.mainz;
                    break;
                case "malaga":
                    hometeamId = R.drawable.malaga;
                    break;
                case "malta":
                    hometeamId = R.drawable.malta;
                    break;
                case "manchester city":
                    hometeamId = R.drawable.manchester_city;
                    break;
                case "manchester united":
                    hometeamId = R.drawable.manchester_united;
                    break;
                case "marseille":
                    hometeamId = R.drawable.marseille;
                    break;
                case "metz":
                    hometeamId = R.drawable.metz;
                    break;
                case "mexico":
                    hometeamId = R.drawable.mexico;
                    break;
                case "moldova":
                    hometeamId = R.drawable.moldova;
                    break;
                case "monaco":
                    hometeamId = R.drawable.monaco;
                    break;
                case "monchengladbach":
                    hometeamId = R.drawable.monchengladbach;
                    break;
                case "montenegro":
                    hometeamId = R.drawable.montenegro;
                    break;
                case "montpellier":
                    hometeamId = R.drawable.montpellier;
                    break;
                case "morocco":
                    hometeamId = R.drawable.morocco;
                    break;
                case "muang thong united":
                    hometeamId = R.drawable.muang_thong_united;
                    break;
                case "nac breda":
                    hometeamId = R.drawable.nac_breda;
                    break;
                case "nancy":
                    hometeamId = R.drawable.nancy;
                    break;
                case "nantes":
                    hometeamId = R.drawable.nantes;
                    break;
                case "napoli":
                    hometeamId = R.drawable.napoli;
                    break;
                case "netherlands":
                    hometeamId = R.drawable.netherlands;
                    break;
                case "newcastle":
                    hometeamId = R.drawable.newcastle;
                    break;
                case "nice":
                    hometeamId = R.drawable.nice;
                    break;
                case "nk maribor":
                    hometeamId = R.drawable.nk_maribor;
                    break;
                case "northern ireland":
                    hometeamId = R.drawable.northern_ireland;
                    break;
                case "norway":
                    hometeamId = R.drawable.norway;
                    break;
                case "olympiakos piraeus":
                    hometeamId = R.drawable.olympiakos_piraeus;
                    break;
                case "omiya ardija":
                    hometeamId = R.drawable.omiya_ardija;
                    break;
                case "palermo":
                    hometeamId = R.drawable.palermo;
                    break;
                case "panama":
                    hometeamId = R.drawable.panama;
                    break;
                case "paraguay":
                    hometeamId = R.drawable.paraguay;
                    break;
                // Words here are joined by spaces, whereas a label a few lines below joins its
                // words with a hyphen. Neither form is converted to the other, so each input must
                // use the separator its own label uses, and a hyphenated form of this name returns
                // the default drawable.
                case "paris saint germain":
                    hometeamId = R.drawable.paris_saint_germain;
                    break;
                case "persepolis":
                    hometeamId = R.drawable.persepolis;
                    break;
                case "peru":
                    hometeamId = R.drawable.peru;
                    break;
                case "pohang steelers":
                    hometeamId = R.drawable.pohang_steelers;
                    break;
                case "poland":
                    hometeamId = R.drawable.poland;
                    break;
                case "portugal":
                    hometeamId = R.drawable.portugal;
                    break;
                case "psv eindhoven":
                    hometeamId = R.drawable.psv_eindhoven;
                    break;
                case "qatar":
                    hometeamId = R.drawable.qatar;
                    break;
                case "rb leipzig":
                    hometeamId = R.drawable.rb_leipzig;
                    break;
                case "real betis":
                    hometeamId = R.drawable.real_betis;
                    break;
                case "real madrid":
                    hometeamId = R.drawable.real_madrid;
                    break;
                case "real sociedad":
                    hometeamId = R.drawable.real_sociedad;
                    break;
                case "republic of ireland":
                    hometeamId = R.drawable.republic_of_ireland;
                    break;
                case "roda jc kerkrade":
                    hometeamId = R.drawable.roda_jc_kerkrade;
                    break;
                case "romania":
                    hometeamId = R.drawable.romania;
                    break;
                case "sagan tosu":
                    hometeamId = R.drawable.sagan_tosu;
                    break;
                // The hyphen is part of the label and becomes an underscore only in the drawable
                // name; the same two words joined by a space do not match.
                case "saint-etienne":
                    hometeamId = R.drawable.saint_etienne;
                    break;
                case "sampdoria":
                    hometeamId = R.drawable.sampdoria;
                    break;
                case "san marino":
                    hometeamId = R.drawable.san_marino;
                    break;
                case "sanfrecce hiroshima":
                    hometeamId = R.drawable.sanfrecce_hiroshima;
                    break;
                case "sangju sangmu fc":
                    hometeamId = R.drawable.sangju_sangmu_fc;
                    break;
                case "saudi arabia":
                    hometeamId = R.drawable.saudi_arabia;
                    break;
                case "sbv excelsior":
                    hometeamId = R.drawable.sbv_excelsior;
                    break;
                case "sc freiburg":
                    hometeamId = R.drawable.sc_freiburg;
                    break;
                case "sc heerenveen":
                    hometeamId = R.drawable.sc_heerenveen;
                    break;
                case "schalke 04":
                    hometeamId = R.drawable.schalke_04;
                    break;
                case "scotland":
                    hometeamId = R.drawable.scotland;
                    break;
                case "seongnam fc":
                    hometeamId = R.drawable.seongnam_fc;
                    break;
                // The hyphen inside the label must be present in the input; the drawable name
                // turns it into an underscore because resource names cannot contain hyphens.
                case "seoul e-land fc":
                    hometeamId = R.drawable.seoul_e_land_fc;
                    break;
                case "serbia":
                    hometeamId = R.drawable.serbia;
                    break;
                case "sevilla":
                    hometeamId = R.drawable.sevilla;
                    break;
                // The dots after the last two letters are part of the label, so the same name with
                // those letters written without dots returns the default drawable. The drawable
                // name drops both dots.
                case "shanghai sipg f.c.":
                    hometeamId = R.drawable.shanghai_sipg_fc;
                    break;
                case "shimizu s-pulse":
                    hometeamId = R.drawable.shimizu_s_pulse;
                    break;
                case "sl benfica":
                    hometeamId = R.drawable.sl_benfica;
                    break;
                case "slovakia":
                    hometeamId = R.drawable.slovakia;
                    break;
                case "slovenia":
                    hometeamId = R.drawable.slovenia;
                    break;
                case "southampton":
                    hometeamId = R.drawable.southampton;
                    break;
                case "spain":
                    hometeamId = R.drawable.spain;
                    break;
                case "spal":
                    hometeamId = R.drawable.spal;
                    break;
                case "sparta rotterdam":
                    hometeamId = R.drawable.sparta_rotterdam;
                    break;
                case "sporting clube de portugal":
                    hometeamId = R.drawable.sporting_clube_de_portugal;
                    break;
                case "sporting de gijon":
                    hometeamId = R.drawable.sporting_de_gijon;
                    break;
                case "stade constant vanden stock":
                    hometeamId = R.drawable.stade_constant_vanden_stock;
                    break;
                case "stade rennais fc":
                    hometeamId = R.drawable.stade_rennais_fc;
                    break;
                case "stoke city":
                    hometeamId = R.drawable.stoke_city;
                    break;
                case "strasbourg":
                    hometeamId = R.drawable.strasbourg;
                    break;
                case "suwon fc":
                    hometeamId = R.drawable.suwon_fc;
                    break;
                case "suwon samsung bluewings":
                    hometeamId = R.drawable.suwon_samsung_bluewings;
                    break;
                case "swansea city":
                    hometeamId = R.drawable.swansea_city;
                    break;
                case "sweden":
                    hometeamId = R.drawable.sweden;
                    break;
                case "switzerland":
                    hometeamId = R.drawable.switzerland;
                    break;
                case "syria":
                    hometeamId = R.drawable.syria;
                    break;
                case "thailand":
                    hometeamId = R.drawable.thailand;
                    break;
                case "torino":
                    hometeamId = R.drawable.torino;
                    break;
                case "tottenham hotspur":
                    hometeamId = R.drawable.tottenham_hotspur;
                    break;
                case "toulouse":
                    hometeamId = R.drawable.toulouse;
                    break;
                // Uses an ampersand, unlike the spelled-out "and" of the two-part country label
                // above. "Trinidad and Tobago" lowercases to a string that matches no label and
                // yields R.drawable.korea_republic.
                case "trinidad & tobago":
                    hometeamId = R.drawable.trinidad_tobago;
                    break;
                case "turkey":
                    hometeamId = R.drawable.turkey;
                    break;
                case "udinese":
                    hometeamId = R.drawable.udinese;
                    break;
                case "ukraine":
                    hometeamId = R.drawable.ukraine;
                    break;
                case "ulsan hyundai fc":
                    hometeamId = R.drawable.ulsan_hyundai_fc;
                    break;
                case "united arab emirates":
                    hometeamId = R.drawable.united_arab_emirates;
                    break;
                case "urawa red diamonds":
                    hometeamId = R.drawable.urawa_red_diamonds;
                    break;
                case "uruguay":
                    hometeamId = R.drawable.uruguay;
                    break;
                case "us sassuolo calcio":
                    hometeamId = R.drawable.us_sassuolo_calcio;
                    break;
                // Matches only the three-letter form: "USA" and "usa" both lowercase to this
                // label, but "U.S.A." or "united states" match nothing and fall back to the
                // default drawable.
                case "usa":
                    hometeamId = R.drawable.usa;
                    break;
                case "uzbekistan":
                    hometeamId = R.drawable.uzbekistan;
                    break;
                case "valencia":
                    hometeamId = R.drawable.valencia;
                    break;
                case "vegalta sendai":
                    hometeamId = R.drawable.vegalta_sendai;
                    break;
                case "venezuela":
                    hometeamId = R.drawable.venezuela;
                    break;
                case "ventforet kofu":
                    hometeamId = R.drawable.ventforet_kofu;
                    break;
                case "vfb stuttgart":
                    hometeamId = R.drawable.vfb_stuttgart;
                    break;
                case "villarreal":
                    hometeamId = R.drawable.villarreal;
                    break;
                case "vissel kobe":
                    hometeamId = R.drawable.vissel_kobe;
                    break;
                case "vitesse arnhem":
                    hometeamId = R.drawable.vitesse_arnhem;
                    break;
                case "vvv venlo":
                    hometeamId = R.drawable.vvv_venlo;
                    break;
                case "wales":
                    hometeamId = R.drawable.wales;
                    break;
                case "watford":
                    hometeamId = R.drawable.watford;
                    break;
                case "werder bremen":
                    hometeamId = R.drawable.werder_bremen;
                    break;
                // The bracketed part is attached with no space before it, so input must contain
                // the whole string, brackets included. The same name without the bracketed part,
                // or with a space before the opening bracket, returns the default drawable.
                case "west bromwich(wba)":
                    hometeamId = R.drawable.west_bromwich;
                    break;
                case "west ham united":
                    hometeamId = R.drawable.west_ham_united;
                    break;
                // The Roman numeral is made of letters, so input with it in capitals lowercases to
                // "ii" and matches; a digit 2 in its place does not.
                case "willem ii":
                    hometeamId = R.drawable.willem_ii;
                    break;
                case "wolfsburg":
                    hometeamId = R.drawable.wolfsburg;
                    break;
                case "yokohama f marinos":
                    hometeamId = R.drawable.yokohama_f_marinos;
                    break;
                case "young boys":
                    hometeamId = R.drawable.young_boys;
                    break;
                // This label shares the default branch, so an exact match on it and any unmatched
                // input, the empty string included, give the same drawable. A caller cannot tell
                // from the result whether the name was recognised, and removing the label would
                // change no result.
                case "korea republic":
                default:
                    hometeamId = R.drawable.korea_republic;
                    break;
            }

        // The returned value is an int resource ID, not an image. It only has meaning with the
        // Resources of the app whose R class produced it, for example when passed to a view's
        // setImageResource.
        return hometeamId;

    }

    /**
     * Unlike getStadiumImage, this lookup does no lowercasing or trimming, so labels must match
     * exactly, letter case included, and the labels mix capitalised and all-lowercase spellings. A
     * null company throws NullPointerException, since a String switch calls hashCode() on its
     * argument. For example, a name typed entirely in capitals whose label here is all lowercase
     * matches nothing and returns R.drawable.company_188bet.
     */
    public int getCompanyImage(String company){

        // Every branch below reassigns this variable; its starting value equals what the default
        // branch and one named case also assign.
        int resultImage = R.drawable.company_188bet;

        // The switch tests the raw argument, so leading or trailing spaces, or a different letter
        // case, send the input to the default branch.
        switch (company) {
            // The label carries a bracketed suffix with no space before the bracket. The bare name
            // before the bracket, or the same text with a space added, falls to the default.
            case "Bet 365(England)":
                resultImage = R.drawable.company_bet365;
                break;

            // This case assigns the same drawable as the default branch. A return of
            // R.drawable.company_188bet therefore means either that this exact label was passed or
            // that nothing matched.
            case "188bet":
                resultImage = R.drawable.company_188bet;
                break;

            // Capital letters and the single space are required; the same two words in lowercase
            // return the fallback logo.
            case "William Hill":
                resultImage = R.drawable.company_william;
                break;

            // This label and the next are all lowercase, so input whose first letter is
            // capitalised does not reach them.
            case "sbobet":
                resultImage = R.drawable.company_sbobet;
                break;

            case "bwin":
                resultImage = R.drawable.company_bwin;
                break;

            // The domain suffix is part of the label; the name without it matches nothing and
            // returns the fallback logo.
            case "12bet.com":
                resultImage = R.drawable.company_12bet;
                break;

            // Catches every unlisted name, including the empty string; null never gets here
            // because the switch throws first.
            default:
                resultImage = R.drawable.company_188bet;
                break;
        }

        // The result is always one of the six company drawables named above.
        return resultImage;
    }

    /**
     * Maps a one-letter flag to an arrow: exactly "U" gives arrow_up and exactly "D" gives
     * arrow_down. Anything else, including lowercase "u" or "d", the empty string and longer words
     * such as "UP", gives arrow_draw. The comparison is case-sensitive and nothing is trimmed, so
     * " U" falls to the default. A null flag throws NullPointerException when the switch calls
     * hashCode() on it.
     */
    public int getArrowImage(String flag){

        // Declared without a value. Java's definite-assignment rule accepts the return below only
        // because every path through the switch assigns it, so deleting the default branch would
        // stop the class from compiling.
        int result;

        switch (flag) {
            // Only the uppercase letter matches, and only when it is the whole string.
            case "U":
                result = R.drawable.arrow_up;
                break;
            // Same exact-match rule as the case above, so "Down" or "d" do not reach this branch.
            case "D":
                result = R.drawable.arrow_down;
                break;
            // Groups every other value under the level arrow, so an unlisted flag is shown as
            // unchanged rather than causing a failure.
            default :
                result = R.drawable.arrow_draw;
                break;
        }

        // The result is always one of these three drawables.
        return result;

    }

}
