package soltetra.elfeye;

public final class R {

}
