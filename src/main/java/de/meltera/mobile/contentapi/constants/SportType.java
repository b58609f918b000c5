/*
 * Enumerates sports and disciplines, each paired with a fixed integer id, and derives per-sport
 * presentation data from the constant itself. fromId turns an incoming integer back into a
 * constant by scanning every value and falling back to UNKNOWN; the instance methods then answer
 * questions about that sport through switch statements. getLiveDisplayType, hasTopic,
 * getIvwTrackingCode and getName each cover only a small subset of the constants and send
 * everything else to a default, so most disciplines get UNKNOWN, false, the generic tracking code
 * or "unknown". The ids are set once in the constructor and nothing else is stored.
 */
package de.meltera.mobile.contentapi.constants;

import java.util.Arrays;
import java.util.List;

/**
 * Ids must stay unique: fromId returns the first constant in declaration order whose id matches,
 * so a duplicate id would make the later constant unreachable through fromId.
 */
public enum SportType {
    /**
     * Ids rise from 1 in declaration order, but it is the declaration order, not the id, that
     * decides ordinal() and the order of values() and getAllSportTypes().
     */
    SportsTypeFussball(1),
    SportsTypeBasketball(2),
    SportsTypeBaseball(3),
    SportsTypeEishockey(4),
    SportsTypeTennis(5),
    SportsTypeHandball(6),
    SportsTypeUnihockey(7),
    SportsTypeTrabrennen(8),
    SportsTypeGolf(9),
    /**
     * Boxing as a whole and each boxing weight class further down have separate ids, and none of
     * the methods below treats the weight classes like this constant.
     */
    SportsTypeBoxen(10),
    SportsTypeMotorsport(11),
    SportsTypeRugby(12),
    SportsTypeAustralianFootball(13),
    SportsTypeWintersport(14),
    SportsTypeBandy(15),
    SportsTypeAmericanFootball(16),
    SportsTypeRadsport(17),
    SportsTypeSpecials(18),
    SportsTypeSnooker(19),
    SportsTypeTischtennis(20),
    SportsTypeCricket(21),
    SportsTypeDartsSport(22),
    SportsTypeVolleyball(23),
    SportsTypeFeldhockey(24),
    SportsTypePool(25),
    SportsTypeWasserball(26),
    SportsTypeGaelicFootball(27),
    SportsTypeCurling(28),
    SportsTypeFutsal(29),
    SportsTypeOlympia(30),
    SportsTypeBadminton(31),
    SportsTypeBowls(32),
    SportsTypeSchach(33),
    SportsTypeBeachvolleyball(34),
    SportsTypeNetball(35),
    SportsTypeLeichtathletik(36),
    SportsTypeSquash(37),
    SportsTypeRollhockey(38),
    SportsTypeLacrosse(39),
    SportsTypeFormel1(40),
    SportsTypeBikes(41),
    SportsTypeDTM(42),
    SportsTypeSkiAlpin(43),
    SportsTypeBiathlon(44),
    SportsTypeBob(45),
    SportsTypeSkilanglauf(46),
    SportsTypeNordischeKombination(47),
    SportsTypeSkispringen(48),
    SportsTypeSnowboard(49),
    SportsTypeSpeedskating(50),
    SportsTypeRodeln(51),
    SportsTypeSchwimmen(52),
    SportsTypeBogenschiessen(53),
    SportsTypeBoxenHalbfliegengewicht(54),
    SportsTypeBoxenFliegengewicht(55),
    SportsTypeBoxenBantamgewicht(56),
    SportsTypeBoxenFedergewicht(57),
    SportsTypeBoxenLeichtgewicht(58),
    SportsTypeBoxenHalbweltergewicht(59),
    SportsTypeBoxenWeltergewicht(60),
    SportsTypeBoxenMittelgewicht(61),
    SportsTypeBoxenHalbschwergewicht(62),
    SportsTypeBoxenSchwergewicht(63),
    SportsTypeBoxenSuperschwergewicht(64),
    SportsTypeFechtenFlorett(65),
    SportsTypeFechtenDegen(66),
    SportsTypeFechtenSaebel(67),
    SportsTypeGewichthebenbis56kg(68),
    SportsTypeGewichthebenbis62kg(69),
    SportsTypeGewichthebenbis69kg(70),
    SportsTypeGewichthebenbis77kg(71),
    SportsTypeGewichthebenbis85kg(72),
    SportsTypeGewichthebenbis94kg(73),
    SportsTypeGewichthebenbis105kg(74),
    SportsTypeGewichthebenueber105kg(75),
    SportsTypeGewichthebenbis48kg(76),
    SportsTypeGewichthebenbis53kg(77),
    SportsTypeGewichthebenbis58kg(78),
    SportsTypeGewichthebenbis63kg(79),
    /**
     * The id sequence skips 80 here: SportsTypeGewichthebenbis63kg has 79 and this constant 81, so
     * fromId(80) finds nothing and returns UNKNOWN.
     */
    SportsTypeGewichthebenbis75kg(81),
    SportsTypeGewichthebenueber75kg(82),
    SportsTypeJudoSuperleichtgewicht(83),
    SportsTypeJudoHalbleichtgewicht(84),
    SportsTypeJudoLeichtgewicht(85),
    SportsTypeJudoHalbmittelgewicht(86),
    SportsTypeJudoMittelgewicht(87),
    SportsTypeJudoHalbschwergewicht(88),
    SportsTypeJudoSchwergewicht(89),
    SportsTypeKanuFlachwasserK1500m(90),
    SportsTypeKanuFlachwasserK11000m(91),
    SportsTypeKanuFlachwasserK2500m(92),
    SportsTypeKanuFlachwasserK21000m(93),
    SportsTypeKanuFlachwasserK41000m(94),
    SportsTypeKanuFlachwasserC1500m(95),
    SportsTypeKanuFlachwasserC11000m(96),
    SportsTypeKanuFlachwasserC2500m(97),
    SportsTypeKanuFlachwasserC21000m(98),
    SportsTypeKanuFlachwasserK4500m(99),
    SportsTypeKanuSlalomK1(100),
    SportsTypeKanuSlalomC1(101),
    SportsTypeKanuSlalomC2(102),
    SportsTypeKanuFlachwasserK1200m(103),
    SportsTypeLaufen100m(104),
    SportsTypeLaufen200m(105),
    SportsTypeLaufen400m(106),
    SportsTypeLaufen800m(107),
    SportsTypeLaufen1500m(108),
    SportsTypeLaufen5000m(109),
    SportsTypeLaufen10000m(110),
    SportsTypeMarathon(111),
    SportsType20kmGehen(112),
    SportsType50kmGehen(113),
    SportsType110mHuerden(114),
    SportsType400mHuerden(115),
    SportsType3000mHindernis(116),
    SportsTypeLaufen4mal100mStaffel(117),
    SportsTypeLaufen4mal400mStaffel(118),
    SportsTypeHochsprung(119),
    SportsTypeStabhochsprung(120),
    SportsTypeWeitsprung(121),
    SportsTypeDreisprung(122),
    SportsTypeSpeerwurf(123),
    SportsTypeDiskuswurf(124),
    SportsTypeKugelstossen(125),
    SportsTypeHammerwurf(126),
    SportsTypeZehnkampf(127),
    SportsType100mHuerden(128),
    SportsTypeSiebenkampf(129),
    SportsTypeModFuenfkampf(130),
    SportsTypeRadsportBahnTeamsprint(131),
    SportsTypeRadsportBahnSprint(132),
    SportsTypeRadsportBahnKeirin(133),
    SportsTypeRadsportBahnMannschaftsverfolgung(134),
    SportsTypeRadsportBahnEinerverfolgung(135),
    SportsTypeRadsportBahnMadison(136),
    SportsTypeRadsportBahnPunktefahren(137),
    SportsTypeRadsportStrassenrennen(138),
    SportsTypeRadsportStrasseZeitfahren(139),
    SportsTypeRadsportMountainbikeRennen(140),
    SportsTypeRadsportBMXRennen(141),
    SportsTypeReitenDressur(142),
    SportsTypeReitenSpringreiten(143),
    SportsTypeReitenVielseitigkeit(144),
    SportsTypeRingenFreistilbis55kg(145),
    SportsTypeRingenFreistilbis60kg(146),
    SportsTypeRingenFreistilbis66kg(147),
    SportsTypeRingenFreistilbis74kg(148),
    SportsTypeRingenFreistilbis84kg(149),
    SportsTypeRingenFreistilbis96kg(150),
    SportsTypeRingenFreistilbis120kg(151),
    SportsTypeRingengriechischroemischbis55kg(152),
    SportsTypeRingengriechischroemischbis60kg(153),
    SportsTypeRingengriechischroemischbis66kg(154),
    SportsTypeRingengriechischroemischbis74kg(155),
    SportsTypeRingengriechischroemischbis84kg(156),
    SportsTypeRingengriechischroemischbis96kg(157),
    SportsTypeRingengriechischroemischbis120kg(158),
    SportsTypeRingenFreistilbis48kg(159),
    SportsTypeRingenFreistilbis63kg(160),
    SportsTypeRingenFreistilbis72kg(161),
    SportsTypeRudernEiner(162),
    SportsTypeRudernZweierohneSteuermann(163),
    SportsTypeRudernDoppelzweier(164),
    SportsTypeRudernViererohneSteuermann(165),
    SportsTypeRudernDoppelvierer(166),
    SportsTypeRudernAchter(167),
    SportsTypeRudernLeichtgewichtsDoppelzweier(168),
    SportsTypeRudernLeichtgewichtsVierer(169),
    SportsTypeSchiessenKleinkaliberliegend50m(170),
    SportsTypeSchiessenKleinkaliberDreistellungskampf50m(171),
    SportsTypeSchiessenLuftgewehr10m(172),
    SportsTypeSchiessenFreiePistole50m(173),
    SportsTypeSchiessenSchnellfeuerpistole25m(174),
    SportsTypeSchiessenLuftpistole10m(175),
    SportsTypeSchiessenTrap(176),
    SportsTypeSchiessenDoppeltrap(177),
    SportsTypeSchiessenSkeet(178),
    SportsTypeSegelnElliott6m(179),
    SportsTypeSchiessenSportpistole25m(180),
    SportsTypeSchwimmen50mFreistil(181),
    SportsTypeSchwimmen100mFreistil(182),
    SportsTypeSchwimmen200mFreistil(183),
    SportsTypeSchwimmen400mFreistil(184),
    SportsTypeSchwimmen1500mFreistil(185),
    SportsTypeSchwimmen100mRuecken(186),
    SportsTypeSchwimmen200mRuecken(187),
    SportsTypeSchwimmen100mBrust(188),
    SportsTypeSchwimmen200mBrust(189),
    SportsTypeSchwimmen100mSchmetterling(190),
    SportsTypeSchwimmen200mSchmetterling(191),
    SportsTypeSchwimmen200mLagen(192),
    SportsTypeSchwimmen400mLagen(193),
    SportsTypeSchwimmen4mal100mFreistilStaffel(194),
    SportsTypeSchwimmen4mal200mFreistilStaffel(195),
    SportsTypeSchwimmen4mal100mLagenStaffel(196),
    SportsTypeSchwimmen10kmMarathon(197),
    SportsTypeSchwimmen800mFreistil(198),
    SportsTypeSynchronschwimmenDuett(199),
    SportsTypeSynchronschwimmenMannschaft(200),
    SportsTypeSegelnStar(201),
    SportsTypeSegelnFinnDinghy(202),
    SportsTypeSegeln470er(203),
    SportsTypeSegelnWindsurfen(204),
    SportsTypeSegelnLaserRadial(205),
    SportsTypeSegelnYngling(206),
    SportsTypeSegelnLaser(207),
    SportsTypeSegeln49er(208),
    SportsTypeSegelnTornado(209),
    SportsTypeTaekwondounter58kg(210),
    SportsTypeTaekwondobis68kg(211),
    SportsTypeTaekwondobis80kg(212),
    SportsTypeTaekwondoab80kg(213),
    SportsTypeTaekwondounter49kg(214),
    SportsTypeTaekwondobis57kg(215),
    SportsTypeTaekwondobis67kg(216),
    SportsTypeTaekwondoueber67kg(217),
    SportsTypeTriathlon(218),
    SportsTypeTurnenRinge(219),
    SportsTypeTurnenBarren(220),
    SportsTypeTurnenReck(221),
    SportsTypeTurnenSeitpferd(222),
    SportsTypeTurnenSchwebebalken(223),
    SportsTypeTurnenStufenbarren(224),
    SportsTypeTurnenSprung(225),
    SportsTypeTurnenMannschaft(226),
    SportsTypeTurnenBoden(227),
    SportsTypeTurnenMehrkampf(228),
    SportsTypeTurnenrythmSportgymVierkampf(229),
    SportsTypeTurnenrythmSportgymGruppe(230),
    SportsTypeTurnenTrampolin(231),
    SportsTypeWasserspringenEinzel3m(232),
    SportsTypeWasserspringenSynchron3m(233),
    SportsTypeWasserspringenEinzel10m(234),
    SportsTypeWasserspringenSynchron10m(235),
    SportsTypeSoftball(236),
    SportsTypeMotorradMoto3(237),
    SportsTypeMotorradMoto2(238),
    SportsTypeMotorradMotoGP(239),
    SportsTypeAbfahrt(240),
    SportsTypeSuperG(241),
    SportsTypeSlalom(242),
    SportsTypeRiesenslalom(243),
    SportsTypeMotorrad(244),
    SportsTypeEiskunstlauf(245),
    SportsTypeEisschnelllauf(246),
    SportsTypeSkiFreestyle(247),
    SportsTypeShorttrack(248),
    SportsTypeSkeleton(249),
    SportsTypeAllgemein(250),
    SportsTypeWRC(251),
    SportsTypeHallenhockey(252),
    SportsTypeKanuFlachwasserK2200m(253),
    SportsTypeKanuFlachwasserC1200m(254),
    SportsTypeRadsportBahnOmnium(255),
    SportsTypeADACGTMasters(256),
    SportsTypeBoxenSupermittelgewicht(257),
    SportsTypeBoxenCruisergewicht(258),
    SportsTypeBoxenHalbmittelgewicht(259),
    SportsTypeBoxenSuperfedergewicht(260),
    SportsTypeBoxenSuperleichtgewicht(261),
    SportsTypeBoxenSuperweltergewicht(262),
    SportsTypeBoxenSuperbantamgewicht(263),
    SportsTypeFormelE(264),
    SportsTypeIndyCarSeries(265),
    SportsTypeADACFormel4(266),
    /**
     * This constant carries the highest id, 267, so fromId with any larger value returns UNKNOWN.
     */
    SportsTypeLaufen3000m(267),
    /**
     * UNKNOWN has id -1, which no other constant uses; fromId(-1) returns it by matching that id
     * and any unmatched id returns it through the fallback, so callers cannot tell the two cases
     * apart.
     */
    UNKNOWN(-1);

    /**
     * Final and assigned only in the constructor, so a constant's id never changes once the enum
     * is initialised.
     */
    private final int id;

    private SportType(int id) {
        this.id = id;
    }

    /**
     * Returns the id from the constant's declaration; because every id is unique, fromId(getId())
     * gives back the same constant.
     */
    public int getId() {
        return this.id;
    }

    /**
     * Scans values() in declaration order and returns the first constant with the given id, so
     * each call is a linear search over all 267 constants, UNKNOWN included, on a freshly
     * allocated array. Example: fromId(5) returns SportsTypeTennis, while fromId(0) or fromId(80)
     * returns UNKNOWN.
     */
    public static SportType fromId(int id) {
        for (SportType type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        // Never returns null; an id with no constant maps to UNKNOWN.
        return UNKNOWN;
    }

    /**
     * Arrays.asList wraps the new array that values() returns, giving a fixed-size list: set()
     * works without affecting the enum, while add() or remove() throws
     * UnsupportedOperationException. UNKNOWN is included as the last element.
     */
    public static List<SportType> getAllSportTypes() {
        return Arrays.asList(values());
    }

    /**
     * Groups sports into a few live-display layouts: the motorsport series share RACE, tennis and
     * volleyball share SETS_5, and basketball, ice hockey, handball with football, and darts get
     * PERIODS_4 down to PERIODS_1. For example SportsTypeEishockey yields PERIODS_3, while
     * SportsTypeDTM, listed in hasTopic and getIvwTrackingCode, is absent here and yields UNKNOWN.
     */
    public LiveDisplayType getLiveDisplayType() {
        LiveDisplayType liveDisplayType;
        switch (this) {
            // Fall-through cases let several constants share one assignment; the break after each
            // group keeps control from reaching the next group's assignment.
            case SportsTypeFormel1:
            case SportsTypeMotorradMotoGP:
            case SportsTypeMotorradMoto3:
            case SportsTypeMotorradMoto2:
            case SportsTypeWRC:
            case SportsTypeADACGTMasters:
            case SportsTypeADACFormel4:
            case SportsTypeIndyCarSeries:
            case SportsTypeFormelE:
            case SportsTypeMotorsport:
                liveDisplayType = LiveDisplayType.RACE;
                break;
            case SportsTypeTennis:
            case SportsTypeVolleyball:
                liveDisplayType = LiveDisplayType.SETS_5;
                break;
            case SportsTypeBasketball:
                liveDisplayType = LiveDisplayType.PERIODS_4;
                break;
            case SportsTypeEishockey:
                liveDisplayType = LiveDisplayType.PERIODS_3;
                break;
            case SportsTypeHandball:
            case SportsTypeFussball:
                liveDisplayType = LiveDisplayType.PERIODS_2;
                break;
            case SportsTypeDartsSport:
                liveDisplayType = LiveDisplayType.PERIODS_1;
                break;
            // Every constant not listed above, UNKNOWN included, lands here, so a sport needs its
            // own case to get any layout other than UNKNOWN.
            default:
                liveDisplayType = LiveDisplayType.UNKNOWN;
                break;
        }
        return liveDisplayType;
    }

    /**
     * True for tennis, speed skating and the motorsport group including DTM; every other constant,
     * UNKNOWN included, returns false. The motorsport cases here are getLiveDisplayType's RACE
     * group plus SportsTypeDTM, and the two lists are kept separately, so editing one does not
     * change the other.
     */
    public boolean hasTopic() {
        boolean hasTopic;
        switch (this) {
            case SportsTypeTennis:
            case SportsTypeEisschnelllauf:
            case SportsTypeFormel1:
            case SportsTypeMotorradMotoGP:
            case SportsTypeMotorradMoto3:
            case SportsTypeMotorradMoto2:
            case SportsTypeWRC:
            case SportsTypeADACGTMasters:
            case SportsTypeADACFormel4:
            case SportsTypeIndyCarSeries:
            case SportsTypeFormelE:
            case SportsTypeMotorsport:
            case SportsTypeDTM:
                hasTopic = true;
                break;
            default:
                hasTopic = false;
                break;
        }
        return hasTopic;
    }

    /**
     * Maps football, handball, basketball and tennis to their own codes, most motorsport constants
     * to one shared code and everything else to the default. SportsTypeIndyCarSeries and
     * SportsTypeFormelE are not among the motorsport cases, so they return "Tx_sport", although
     * getLiveDisplayType puts them in its RACE group.
     */
    public String getIvwTrackingCode() {
        String ivwTrackingCode;
        switch (this) {
            case SportsTypeFussball:
                ivwTrackingCode = "Tx_fussb";
                break;
            case SportsTypeHandball:
                ivwTrackingCode = "Tx_handb";
                break;
            case SportsTypeBasketball:
                ivwTrackingCode = "Tx_baskb";
                break;
            case SportsTypeFormel1:
            case SportsTypeMotorradMotoGP:
            case SportsTypeMotorradMoto3:
            case SportsTypeMotorradMoto2:
            case SportsTypeWRC:
            case SportsTypeADACGTMasters:
            case SportsTypeADACFormel4:
            case SportsTypeMotorsport:
            case SportsTypeDTM:
                ivwTrackingCode = "Tx_moto";
                break;
            case SportsTypeTennis:
                ivwTrackingCode = "Tx_tennis";
                break;
            // Covers all remaining constants, so the returned code is never null.
            default:
                ivwTrackingCode = "Tx_sport";
                break;
        }
        return ivwTrackingCode;
    }

    /**
     * Returns a lowercase key for seventeen constants; it is separate from Enum.name(), which
     * still returns the identifier such as SportsTypeFussball. Example: SportsTypeFussball gives
     * "soccer" and SportsTypeEishockey gives "icehockey".
     */
    public String getName() {
        // The switch has no default, so any constant without a case, UNKNOWN included, leaves it
        // without returning and reaches the fallback return below.
        switch (this) {
            case SportsTypeFussball:
                return "soccer";
            case SportsTypeHandball:
                return "handball";
            case SportsTypeBasketball:
                return "basketball";
            case SportsTypeFormel1:
                return "formel1";
            case SportsTypeMotorradMotoGP:
                return "moto_gp";
            case SportsTypeMotorradMoto2:
                return "moto_2";
            case SportsTypeMotorradMoto3:
                return "moto_3";
            case SportsTypeADACGTMasters:
                return "adac_gt_masters";
            case SportsTypeADACFormel4:
                return "adac_formel_4";
            case SportsTypeTennis:
                return "tennis";
            case SportsTypeEishockey:
                return "icehockey";
            case SportsTypeDartsSport:
                return "darts";
            case SportsTypeMotorsport:
                return "motorsport";
            case SportsTypeFormelE:
                return "formel_e";
            case SportsTypeWRC:
                return "wrc";
            case SportsTypeIndyCarSeries:
                return "indycar";
            case SportsTypeDTM:
                return "dtm";
        }

        // No method in the enum maps these keys back to a constant; fromId only accepts numeric
        // ids.
        return "unknown";
    }
}
