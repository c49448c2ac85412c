/*
 * Plain holder for one team entry, whose public fields the list adapter reads directly when
 * binding a row.
 */
package app.model;

public class Team {

   public String name,phone,sponsor,imageUrl;

    /**
     * Country is not stored.
     */
    public Team(String sponsor, String name, String phone,String country, String imageUrl) {
        // The arguments come in sponsor, name, phone order, which differs from the field
        // declaration order.
        this.sponsor = sponsor;
        this.name = name;
        this.phone = phone;
        this.imageUrl=imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
