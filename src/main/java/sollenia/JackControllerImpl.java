package sollenia;

/**
 * The audio-jack controller: CCommController with its default F2F behaviour.
 */
public class JackControllerImpl extends CCommController {
}
