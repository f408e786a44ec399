/*
 * Converts listings between the shapes used by different calls. A fetched detail becomes an
 * editable create request; conversation summaries, search results and listing summaries become
 * detail responses; a create request becomes a detail response again; and a detail response
 * becomes a search result. All methods are static and share no state: each one creates new target
 * objects and fills them field by field from its source. Two private helpers turn URL strings into
 * picture objects and return an empty list for null input. Only toListingCreateRequest and
 * toListingResponse check their argument for null.
 */
package app.listing.mapper;

import android.text.TextUtils;

import com.belnono.data.objects.Category;
import com.belnono.data.objects.Characteristic;
import com.belnono.data.objects.CityInfo;
import com.belnono.data.objects.ConversationListingSummary;
import com.belnono.data.objects.ConversationSummary;
import com.belnono.data.objects.ListingAttribute;
import com.belnono.data.objects.ListingContact;
import com.belnono.data.objects.ListingContactPhone;
import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.data.objects.ListingDetail;
import com.belnono.data.objects.ListingPicture;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.objects.ListingUpsell;
import com.belnono.data.objects.ListingVideo;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.Picture;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.objects.UpsellPurchase;
import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.data.responses.GetAdSpecificFieldsResponse;
import com.belnono.data.responses.GetListingResponse;

import time.DateProvider;
import dates.DateFormats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListingMapper {
    /**
     * Varargs lets a single URL be passed directly. A null array gives an empty list, but null
     * elements are kept: passing one null String gives a one-element list whose picture has a null
     * URL. The result is an ArrayList, which the callers' casts rely on.
     */
    private static List<ListingPicture> toListingPictures(String... urls) {
        final List<ListingPicture> pictures = new ArrayList<>();

        if (urls == null) {
            return pictures;
        }

        for (String url : urls) {
            final ListingPicture picture = new ListingPicture();
            picture.setUrl(url);
            pictures.add(picture);
        }

        return pictures;
    }

    /**
     * Same pattern for the Picture type used by the create request. A null list gives an empty
     * list, and the order follows the input.
     */
    private static List<Picture> toPictureObjects(List<String> imageURLs) {
        final List<Picture> pictures = new ArrayList<>();

        if (imageURLs == null) {
            return pictures;
        }

        for (String imageURL : imageURLs) {
            Picture newPicture = new Picture();
            newPicture.setUrl(imageURL);
            pictures.add(newPicture);
        }

        return pictures;
    }

    /**
     * Rebuilds an editable create request from a fetched listing detail. A null response or a null
     * ad returns an empty request with no detail attached.
     */
    public static ListingCreateRequest toListingCreateRequest(GetListingResponse getListingResponse) {
        final ListingCreateRequest listingRequest = new ListingCreateRequest();

        if (getListingResponse == null) {
            return listingRequest;
        }

        final ListingDetail ad = getListingResponse.getAd();

        if (ad == null) {
            return listingRequest;
        }

        listingRequest.setListingId(ad.getId());


        final ListingCreationUpdateInfo detail = new ListingCreationUpdateInfo();
        detail.setAddressStreet(ad.getFullAddress());

        final CityInfo city = new CityInfo();
        // The city name falls back to an empty string when missing, and the city id is copied onto
        // both the CityInfo and the detail.
        city.setName(ad.getCity() == null ? "" : ad.getCity());
        city.setId(ad.getCityId());
        detail.setCity(city);
        detail.setCityId(ad.getCityId());

        // A category object is built only when there is a name and a non-zero group id, so a group
        // id of 0 counts as none. The category id further down is copied regardless.
        if (ad.getGroupName() != null && ad.getGroupId() != 0) {
            Category category = new Category();
            category.setGroupId(ad.getGroupId());
            category.setGroupTitle(ad.getGroupName());
            detail.setCategory(category);
        }


        if (ad.getCategoryName() != null && ad.getCategoryId() != 0) {
            SubCategory subCategory = new SubCategory();
            subCategory.setCategoryId(ad.getCategoryId());
            subCategory.setCategoryTitle(ad.getCategoryName());
            detail.setSubCategory(subCategory);
        }
        detail.setCategoryId(ad.getCategoryId());

        detail.setAdvertiserType(ad.getAdvertiserType());
        detail.setCondition(ad.getCondition());
        detail.setDescription(ad.getDescription());
        // The contact is read with no null check, so the ad must carry one. Email, first name,
        // last name and website all come from it.
        detail.setEmail(ad.getContact().getEmail());
        detail.setListingContact(ad.getContact());


        final List<ListingAttribute> extraInfo = new ArrayList<>();
        // Each characteristic becomes an attribute with the same id, name, value and text. The
        // characteristics list must be non-null.
        for (Characteristic characteristic : ad.getCharacteristics()) {
            final ListingAttribute attribute = new ListingAttribute();
            attribute.setId(characteristic.getId());
            attribute.setName(characteristic.getName());
            attribute.setValue(characteristic.getValue());
            attribute.setText(characteristic.getText());

            extraInfo.add(attribute);
        }

        // A non-zero year is also appended under the key ITEM_YEAR as text. For example, year 2015
        // adds "2015", while year 0 adds nothing.
        if (ad.getYear() != 0) {
            extraInfo.add(new ListingAttribute(
                    "ITEM_YEAR",
                    String.valueOf(ad.getYear()),
                    true));
        }

        // The report URL attribute is added only when the report object exists and its isValid
        // returns true.
        if (ad.getCarfax() != null && ad.getCarfax().isValid()) {
            extraInfo.add(new ListingAttribute(
                    "CAR_PROOF_REPORT_URL",
                    ad.getCarfax().getReportUrl(),
                    true));
        }

        detail.setExtraInfo(extraInfo);
        detail.setFirstName(ad.getContact().getFirstName());

        // URLs are collected in picture order only when the ad has at least one picture. The
        // Picture list below is built from the detail's image URLs, and it is empty when those
        // were never set.
        if (ad.getPictures() != null && ad.getPictures().size() > 0) {
            final List<String> urls = new ArrayList<>();
            final List<ListingPicture> pictures = ad.getPictures();
            for (int i = 0; i < pictures.size(); i++) {
                urls.add(pictures.get(i).getUrl());
            }

            detail.setImageUrls(urls);
        }
        detail.setPictures(toPictureObjects(detail.getImageUrls()));

        detail.setLastName(ad.getContact().getLastName());
        // When a phone array exists, its first number is used and phone display is turned on, so a
        // non-null array must hold at least one entry. A null array turns display off.
        if (ad.getContact().getPhones() != null) {
            detail.setPhone(ad.getContact().getPhones()[0].getNumber());
            detail.setShouldShowPhone(true);
        } else {
            detail.setShouldShowPhone(false);
        }

        detail.setPrice(ad.getPrice());
        detail.setPriceNote(ad.getPriceNote());
        detail.setAbsolutePriceNoteId(ad.getAbsolutePriceNoteId());
        detail.setComplementaryPriceNoteId(ad.getComplementaryPriceNoteId());
        detail.setReleaseDate(ad.getReleaseDate());
        detail.setSite(ad.getContact().getWebsite());
        detail.setTitle(ad.getTitle());
        detail.setType(ad.getType());

        // An upsell list is set only when the ad has one; a null source leaves the detail's
        // upsells untouched.
        if (ad.getUpsells() != null) {
            final ArrayList<UpsellPurchase> upsells = new ArrayList<>();
            for (ListingUpsell listingUpsell : ad.getUpsells()) {
                final UpsellPurchase upsell = new UpsellPurchase();
                upsell.setType(listingUpsell.getType());
            }

            detail.setUpsells(upsells);
        }

        // The video title and URL are copied only when the ad has a video.
        if (ad.getVideo() != null) {
            detail.setVideoTitle(ad.getVideo().getTitle());
            detail.setVideoUrl(ad.getVideo().getUrl());
        }

        // Year 0 is stored as null rather than 0, matching the ITEM_YEAR check above.
        detail.setYear(ad.getYear() != 0
                ? ad.getYear()
                : null);
        detail.setZipCode(ad.getZipCode());
        detail.setLatitude(ad.getLatitude());
        detail.setLongitude(ad.getLongitude());
        detail.setActions(ad.getActions());
        // The finished detail goes on the request, and tracking region, advertiser id and
        // advertiser type go on the request itself; the advertiser type is set on the detail as
        // well.
        listingRequest.setDetail(detail);
        listingRequest.setCityTrackingRegionId(ad.getCityTrackingRegionId());
        listingRequest.setAdvertiserId(ad.getAdvertiserId());
        listingRequest.setAdvertiserType(ad.getAdvertiserType());
        return listingRequest;
    }

    /**
     * Builds a small detail response from a conversation's listing summary. The ad is created
     * first, so a null summary, or one without a listing, still returns a response holding an
     * empty ad rather than a null one.
     */
    public static GetListingResponse toListingResponse(ConversationSummary summary) {
        final GetListingResponse response = new GetListingResponse();
        response.setAd(new ListingDetail());

        if (summary == null || summary.getListingSummary() == null) {
            return response;
        }

        final ConversationListingSummary listing = summary.getListingSummary();

        // A null main image URL still arrives as a one-element array and gives one picture with a
        // null URL.
        final ArrayList<ListingPicture> pictures =
                (ArrayList<ListingPicture>) ListingMapper.toListingPictures(
                        listing.getMainImagePublicationUrl()
                );
        response.getAd().setId(listing.getPublicId());
        response.getAd().setPictures(pictures);
        response.getAd().setTitle(listing.getTitle());
        // Uses the unformatted price value rather than a display string.
        response.getAd().setPrice(listing.getUnformattedPrice());
        response.getAd().setPriceNote(listing.getPriceNote());
        response.getAd().setAdvertiserExternalId(summary.getListingSummary().getAdvertiserExternalId());
        response.getAd().setStatus(summary.getListingSummary().getStatus());

        return response;
    }

    /**
     * Copies the search result's fields into a new detail. The search result and its city must be
     * non-null, and the main picture becomes the only picture.
     */
    public static GetListingResponse fromSearchResult(ListingSearchResult searchResult) {
        final GetListingResponse response = new GetListingResponse();
        final ListingDetail ad = new ListingDetail();
        final ArrayList<ListingPicture> pictures
                = (ArrayList<ListingPicture>) ListingMapper.toListingPictures(searchResult.getMainPicture());

        ad.setId(searchResult.getAdId());
        ad.setPrice(searchResult.getAdPrice());
        ad.setTitle(searchResult.getAdTitle());
        ad.setReleaseDate(searchResult.getAdReleaseDate());
        ad.setCategoryId(searchResult.getCategoryId());
        ad.setGroupId(searchResult.getGroupId());
        ad.setCity(searchResult.getCity().getName());
        ad.setCityTrackingRegionId(searchResult.getCity().getTrackingRegionId());
        ad.setDescription(searchResult.getDescription());
        ad.setDistance(searchResult.getDistance());
        ad.setPriceNote(searchResult.getPriceNote());
        ad.setPictures(pictures);

        ad.setPriceNote(searchResult.getPriceNote());
        ad.setStatus(searchResult.getStatus());
        ad.setUrlPac(searchResult.getUrlPac());
        ad.setYear(searchResult.getYear());
        ad.setZipCode(searchResult.getZipCode());
        ad.setIntangible(searchResult.isIntangible());
        ad.setAdvertiserType(searchResult.getAdvertiserType());
        ad.setAdvertiserId(searchResult.getAdvertiserId());
        ad.setCondition(searchResult.getCondition());
        ad.setListingOwner(searchResult.isListingOwner());
        ad.setAdvertiserExternalId(searchResult.getAdvertiserExternalId());

        ad.setUpsells(searchResult.getUpsells());

        response.setAd(ad);

        return response;
    }

    /**
     * Maps a listing summary, which must be non-null. Its URL goes into urlPac and its available
     * actions into actions. The pictures become a fixed-size Arrays.asList list holding the single
     * picture made by ListingPicture.fromListingSummary.
     */
    public static GetListingResponse fromListingSummary(ListingSummary summary) {
        final GetListingResponse response = new GetListingResponse();
        final ListingDetail listing = new ListingDetail();
        response.setAd(listing);
        listing.setId(summary.getId());
        listing.setCategoryId(summary.getCategoryId());
        listing.setCity(summary.getCity());
        listing.setDescription(summary.getDescription());
        listing.setPrice(summary.getPrice());
        listing.setPriceNote(summary.getPriceNote());
        listing.setReleaseDate(summary.getReleaseDate());
        listing.setExpirationDate(summary.getExpirationDate());
        listing.setTitle(summary.getTitle());
        listing.setUrlPac(summary.getUrl());
        listing.setZipCode(summary.getZipCode());
        listing.setUpsells(summary.getUpsells());
        listing.setStatus(summary.getStatus());
        listing.setPictures(Arrays.asList(ListingPicture.fromListingSummary(summary)));
        listing.setActions(summary.getAvailableActions());
        listing.setClassificationType(summary.getClassificationType());
        listing.setAdvertiserExternalId(summary.getAdvertiserExternalId());
        return response;
    }

    /**
     * Builds a detail response from a create request, optional form fields and the member. The
     * request detail, its pictures and extra info lists, and the member must be non-null. The
     * member id must parse as a long, otherwise Long.parseLong throws NumberFormatException.
     */
    public static GetListingResponse toListingDetailResponse(ListingCreateRequest listingRequest,
                                                             GetAdSpecificFieldsResponse specificFields,
                                                             Member member) {
        final GetListingResponse listingResponse = new GetListingResponse();
        final ListingDetail listing = new ListingDetail();
        final ListingCreationUpdateInfo listingRequestDetail = listingRequest.getDetail();

        final ArrayList<ListingPicture> pictures = new ArrayList<>();

        for (Picture picture : listingRequestDetail.getPictures()) {
            final ListingPicture listingPicture = new ListingPicture();
            listingPicture.setUrl(picture.getUrl());

            // The sequence is parsed only when it is non-empty. For example, "3" gives sequence 3,
            // an empty value leaves it unset, and non-numeric text throws NumberFormatException.
            if (!TextUtils.isEmpty(picture.getSeq())) {
                listingPicture.setSequence(Integer.parseInt(picture.getSeq()));
            }
            pictures.add(listingPicture);
        }

        listing.setId(listingRequest.getListingId());

        if (listingRequestDetail.getCategory() != null) {
            listing.setGroupId(listingRequestDetail.getCategory().getGroupId());
            listing.setGroupName(listingRequestDetail.getCategory().getGroupTitle());
        }

        if (listingRequestDetail.getSubCategory() != null) {
            listing.setCategoryId(listingRequestDetail.getSubCategory().getCategoryId());
            listing.setCategoryName(listingRequestDetail.getSubCategory().getCategoryTitle());
        }

        // Duration is copied only when specificFields and its form info both exist.
        if (specificFields != null && specificFields.getFormInfo() != null) {
            listing.setDuration(specificFields.getFormInfo().getDuration());
        }
        listing.setTitle(listingRequestDetail.getTitle());
        listing.setDescription(listingRequestDetail.getDescription());

        // When no release date is given, today's date from DateProvider is formatted with
        // DateFormats' date format.
        if (listingRequestDetail.getReleaseDate() != null) {
            listing.setReleaseDate(listingRequestDetail.getReleaseDate());
        } else {
            listing.setReleaseDate(DateFormats.getDateFormat().format(DateProvider.today()));
        }

        // A null price becomes 0.0; otherwise the number's double value is used, so 12 becomes
        // 12.0.
        listing.setPrice(listingRequestDetail.getPrice() != null ? listingRequestDetail.getPrice().doubleValue() : 0d);
        listing.setPriceNote(listingRequestDetail.getPriceNote());
        listing.setAbsolutePriceNoteId(listingRequestDetail.getAbsolutePriceNoteId());
        listing.setComplementaryPriceNoteId(listingRequestDetail.getComplementaryPriceNoteId());

        listing.setType(listingRequestDetail.getType());
        // Status is set to PUBLISHED_AS_UNSOLD whatever the request holds.
        listing.setStatus(ListingSummary.Status.PUBLISHED_AS_UNSOLD);

        if (listingRequestDetail.getYear() != null) {
            listing.setYear(listingRequestDetail.getYear());
        }

        listing.setCondition(listingRequestDetail.getCondition());

        listing.setAdvertiserType(listingRequestDetail.getAdvertiserType());
        listing.setMemberId(Long.parseLong(member.getMemberId()));

        if (listingRequestDetail.getCity() != null) {
            listing.setCity(listingRequestDetail.getCity().getName());
        }
        listing.setZipCode(listingRequestDetail.getZipCode());
        listing.setLatitude(listingRequestDetail.getLatitude());
        listing.setLongitude(listingRequestDetail.getLongitude());
        // Distance is set to null explicitly.
        listing.setDistance(null);

        listing.setPictures(pictures);

        final ArrayList<Characteristic> characteristics = new ArrayList<>();
        // Only attributes whose isAdCharacteristic is true become characteristics; all other
        // attributes are skipped.
        for (ListingAttribute attribute : listingRequestDetail.getExtraInfo()) {
            if (!attribute.isAdCharacteristic()) {
                continue;
            }

            final Characteristic characteristic = new Characteristic();
            characteristic.setId(attribute.getId());
            characteristic.setName(attribute.getName());
            characteristic.setText(attribute.getText());
            characteristic.setValue(attribute.getValue());
            characteristics.add(characteristic);
        }
        listing.setCharacteristics(characteristics);
        listing.setAddressStreet(listingRequestDetail.getAddressStreet());
        listing.setAddressNumber(listingRequestDetail.getAddressNumber());

        final ListingContact contact = new ListingContact();

        // A full listing contact is used when present. Otherwise the contact is built from the
        // detail's separate name, email and phone fields, with one phone entry even when the phone
        // number is null.
        if (listingRequestDetail.getListingContact() != null) {
            contact.setFirstName(listingRequestDetail.getListingContact().getFirstName());
            contact.setLastName(listingRequestDetail.getListingContact().getLastName());
            contact.setEmail(listingRequestDetail.getListingContact().getEmail());
            contact.setWebsite(listingRequestDetail.getListingContact().getWebsite());
            contact.setMembershipSince(listingRequestDetail.getListingContact().getMembershipSince());
            contact.setPhones(listingRequestDetail.getListingContact().getPhones());
        } else {
            contact.setFirstName(listingRequestDetail.getFirstName());
            contact.setLastName(listingRequestDetail.getLastName());
            contact.setEmail(listingRequestDetail.getEmail());
            final ListingContactPhone phone = new ListingContactPhone();
            phone.setNumber(listingRequestDetail.getPhone());
            contact.setPhones(new ListingContactPhone[]{phone});
        }
        listing.setContact(contact);

        // Each purchase becomes an upsell whose type and label both take the purchase's type. A
        // null or empty list leaves the upsells unset.
        if (listingRequestDetail.getUpsells() != null &&
                listingRequestDetail.getUpsells().size() > 0) {
            final ArrayList<ListingUpsell> upsells = new ArrayList<>();
            for (UpsellPurchase purchase : listingRequestDetail.getUpsells()) {
                final ListingUpsell upsell = new ListingUpsell();
                upsell.setType(purchase.getType());
                upsell.setLabel(purchase.getType());
                upsells.add(upsell);
            }

            listing.setUpsells(upsells);
        }

        // A video object is always attached, even when its title and URL are null.
        final ListingVideo video = new ListingVideo();
        video.setTitle(listingRequestDetail.getVideoTitle());
        video.setUrl(listingRequestDetail.getVideoUrl());
        listing.setVideo(video);
        listing.setMemberId(Long.parseLong(member.getMemberId()));
        listingResponse.setAd(listing);
        return listingResponse;
    }

    /**
     * Flattens a detail response into a search result. The response and its ad must be non-null.
     */
    public static ListingSearchResult toSearchResult(GetListingResponse getListingResponse) {
        final ListingSearchResult searchResult = new ListingSearchResult();

        searchResult.setAdId(getListingResponse.getAd().getId());
        searchResult.setAdReleaseDate(getListingResponse.getAd().getReleaseDate());
        searchResult.setAdId(getListingResponse.getAd().getId());
        searchResult.setDistance(getListingResponse.getAd().getDistance());
        searchResult.setAdTitle(getListingResponse.getAd().getTitle());

        // The price is copied only when it is non-null, so a null price leaves the search result's
        // default value in place.
        if (getListingResponse.getAd().getPrice() != null) {
            searchResult.setAdPrice(getListingResponse.getAd().getPrice());
        }

        searchResult.setPriceNote(getListingResponse.getAd().getPriceNote());
        searchResult.setStatus(getListingResponse.getAd().getStatus());
        searchResult.setDynamicImageUrl(getListingResponse.getAd().getDynamicImageUrl());
        searchResult.setDescription(getListingResponse.getAd().getDescription());
        searchResult.setZipCode(getListingResponse.getAd().getZipCode());
        searchResult.setCategoryId(getListingResponse.getAd().getCategoryId());
        searchResult.setGroupId(getListingResponse.getAd().getGroupId());
        searchResult.setFavorite(getListingResponse.getAd().isFavorite());
        searchResult.setCondition(getListingResponse.getAd().getCondition());

        searchResult.setListingOwner(getListingResponse.getAd().isListingOwner());

        searchResult.setAdvertiserId(getListingResponse.getAd().getAdvertiserId());
        searchResult.setAdvertiserType(getListingResponse.getAd().getAdvertiserType());
        searchResult.setAdvertiserExternalId(getListingResponse.getAd().getAdvertiserExternalId());

        if (getListingResponse.getAd().getUpsells() != null) {
            searchResult.setUpsells(getListingResponse.getAd().getUpsells());
        }

        // The city name falls back to an empty string, as in toListingCreateRequest, and only the
        // name and tracking region are copied.
        final CityInfo city = new CityInfo();
        city.setName(getListingResponse.getAd().getCity() == null ? "" : getListingResponse.getAd().getCity());
        city.setTrackingRegionId(getListingResponse.getAd().getCityTrackingRegionId());
        searchResult.setCity(city);

        // When hasPictures is true, the first picture's URL fills all four image fields, replacing
        // the dynamic image URL set earlier.
        if (getListingResponse.getAd().hasPictures()) {
            searchResult.setMainBigThumb(getListingResponse.getAd().getPictures().get(0).getUrl());
            searchResult.setMainThumb(getListingResponse.getAd().getPictures().get(0).getUrl());
            searchResult.setMainPicture(getListingResponse.getAd().getPictures().get(0).getUrl());
            searchResult.setDynamicImageUrl(getListingResponse.getAd().getPictures().get(0).getUrl());
        }

        return searchResult;
    }
}
