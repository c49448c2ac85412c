package app.model;

public class Team {

   public String name,phone,sponsor,imageUrl;

    /**
     * Name and sponsor are swapped on assignment, and country is not stored.
     */
    public Team(String name, String sponsor, String phone,String country, String imageUrl) {
        this.sponsor = name;
        this.name = sponsor;
        this.phone = phone;
        this.imageUrl=imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
