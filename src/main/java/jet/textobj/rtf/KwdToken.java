package jet.textobj.rtf;

public class KwdToken {
}
