/*
 * Pairs a picture URL with its rotation angle as a PictureItem, copying both values from a Picture
 * one at a time or across a whole list.
 */
package app.picture;

import app.listing.items.PictureItem;

import com.belnono.data.objects.Picture;

import java.util.ArrayList;
import java.util.List;

public class RotatedPicture extends PictureItem {

    /**
     * Stored as given by Picture.getRotationAngle, without any range check or normalisation.
     */
    private final int rotationAngle;

    public RotatedPicture(String url, int rotationAngle) {
        super(url);
        this.rotationAngle = rotationAngle;
    }

    public static RotatedPicture fromPicture(Picture picture) {
        return new RotatedPicture(picture.getUrl(), picture.getRotationAngle());
    }

    public static List<RotatedPicture> fromPictureList(List<Picture> pictures) {
        // Output keeps the input's order and size; an empty input gives an empty list.
        List<RotatedPicture> rotatedPictures = new ArrayList<>();

        for (Picture picture : pictures) {
            rotatedPictures.add(RotatedPicture.fromPicture(picture));
        }

        return rotatedPictures;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }
}
