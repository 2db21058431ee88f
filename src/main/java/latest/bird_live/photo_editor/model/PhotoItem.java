package latest.bird_live.photo_editor.model;

/**
 * One row of PhotoAdapter. The adapter reads none of its members.
 */
public class PhotoItem {
}
