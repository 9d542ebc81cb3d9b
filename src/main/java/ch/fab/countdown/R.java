package ch.fab.countdown;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int black = 0x7f050021;
    public static final int purple_200 = 0x7f050270;
    public static final int purple_500 = 0x7f050271;
    public static final int purple_700 = 0x7f050272;
    public static final int teal_200 = 0x7f05027f;
    public static final int teal_700 = 0x7f050280;
    public static final int white = 0x7f050283;
  }

  public static final class drawable {
    private drawable() {}

    public static final int back = 0x7f07007a;
    public static final int ic_custom_background = 0x7f07008b;
    public static final int ic_launcher_background = 0x7f07008d;
    public static final int ic_launcher_foreground = 0x7f07008e;
  }

  public static final class font {
    private font() {}

    public static final int aldrich = 0x7f080000;
    public static final int nosifer = 0x7f080001;
  }

  public static final class id {
    private id() {}

    public static final int buttonPause = 0x7f090063;
    public static final int buttonReset = 0x7f090064;
    public static final int buttonResume = 0x7f090065;
    public static final int buttonStart = 0x7f090066;
    public static final int switchMin = 0x7f0901ab;
    public static final int switchSec = 0x7f0901ac;
    public static final int textInputTime = 0x7f0901be;
    public static final int textViewHeure = 0x7f0901c3;
    public static final int textViewMin = 0x7f0901c4;
    public static final int textViewSec = 0x7f0901c5;
    public static final int textViewSignature = 0x7f0901c6;
    public static final int textViewTimeAffichage = 0x7f0901c7;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_main = 0x7f0c001c;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_custom = 0x7f0e0000;
    public static final int ic_custom_foreground = 0x7f0e0001;
    public static final int ic_custom_round = 0x7f0e0002;
    public static final int ic_launcher = 0x7f0e0003;
    public static final int ic_launcher_round = 0x7f0e0004;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f10001c;
    public static final int buttonPause = 0x7f100024;
    public static final int buttonReset = 0x7f100025;
    public static final int buttonResume = 0x7f100026;
    public static final int buttonStart = 0x7f100027;
    public static final int switchMin = 0x7f10009f;
    public static final int switchSec = 0x7f1000a0;
    public static final int textInputTime = 0x7f1000a1;
    public static final int textViewHeure = 0x7f1000a2;
    public static final int textViewMin = 0x7f1000a3;
    public static final int textViewSec = 0x7f1000a4;
    public static final int textViewSignature = 0x7f1000a5;
    public static final int textViewTimeAffichage = 0x7f1000a6;
    public static final int textViewTimeDemande = 0x7f1000a7;
    public static final int textViewTitre = 0x7f1000a8;
  }

  public static final class style {
    private style() {}

    public static final int Theme_CountDown = 0x7f110212;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f130000;
    public static final int data_extraction_rules = 0x7f130001;
  }
}
