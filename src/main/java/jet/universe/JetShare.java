package jet.universe;

public class JetShare extends jet.controls.JetBoolean {
}
