package com.esri.mo2.client.aims;

import com.esri.mo2.util.Environment;

/**
 * Class used to store details of a Service, such as type, description,
 * expiration, etc.
 *
 */
public class ServiceDetail {

    /**
     * These are the values expected for serviceType. The setter does not check them.
     */
    public static final String IMAGE_SERVICE_TYPE = "ImageServer"; //$NON-NLS-1$
    public static final String FEATURE_SERVICE_TYPE = "FeatureServer"; //$NON-NLS-1$

    /**
     * Every field holds whatever was last set. No setter validates or converts its value.
     */
    private String name;
    private String serviceType;
    private String description;
    private String serverGroup;
    private String expiration;
    private String forbiddenTags;
    /**
     * Named privateService because private is a keyword. It is exposed through isPrivate and
     * setPrivate.
     */
    private boolean privateService;
    private boolean expired;
    private String access;
    private String status;
    private String version;
    private Environment environment;
    private int cleanup;
    private String imageType;

    /**
     * Constructor.
     */
    public ServiceDetail() {
        // Leaves every field at its default: null strings, false flags and zero cleanup.
        super();
    }

    /**
     * Constructor.
     *
     * @param name Service name
     * @param serviceType (IMAGE_SERVICE_TYPE or FEATURE_SERVICE_TYPE)
     * @param description Service description
     * @param serverGroup Server group
     */
    public ServiceDetail(String name, String serviceType, String description, String serverGroup) {
        // All other fields keep their defaults.
        super();
        this.name = name;
        this.serviceType = serviceType;
        this.description = description;
        this.serverGroup = serverGroup;
    }


    /**
     * Gets the Server Group.
     *
     * @return Server Group
     */
    public String getServerGroup() {
        return serverGroup;
    }

    /**
     * Sets the Server Group.
     *
     * @param serverGroup Server Group name
     */
    public void setServerGroup(String serverGroup) {
        this.serverGroup = serverGroup;
    }

    /**
     * Gets the service name.
     *
     * @return name Service name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the service name.
     *
     * @param name Service name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the service type.
     *
     * @return serviceType Service type (IMAGE_SERVICE_TYPE or FEATURE_SERVICE_TYPE)
     */
    public String getServiceType() {
        return serviceType;
    }

    /**
     * Sets the service type.
     *
     * @param serviceType Service type (IMAGE_SERVICE_TYPE or FEATURE_SERVICE_TYPE)
     */
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Gets the service description.
     *
     * @return description Service description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the service description.
     *
     * @param description Service description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Checks whether the service is expired or not.
     *
     * @return true when the service is expired
     */
    public boolean isExpired() {
        return expired;
    }

    /**
     * Sets whether the service is expired or not.
     *
     * @param expired boolean
     */
    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    /**
     * Checks whether the service is private or not.
     *
     * @return true when the service is private
     */
    public boolean isPrivate() {
        return privateService;
    }

    /**
     * Sets the private attribute of the service.
     *
     * @param privateService boolean
     */
    public void setPrivate(boolean privateService) {
        this.privateService = privateService;
    }

    /**
     * Gets the service expiration date.
     *
     * @return Service expiration date
     */
    public String getExpiration() {
        return expiration;
    }

    /**
     * Sets the service expiration date.
     *
     * @param expiration Service expiration date
     */
    public void setExpiration(String expiration) {
        // Expiration is kept as the raw string. isExpired is set on its own and is not derived
        // from it.
        this.expiration = expiration;
    }

    /**
     * Gets the forbidden list of tags of this service.
     *
     * @return forbiddenTags Forbidden list of tags used on this service
     */
    public String getForbiddenTags() {
        return forbiddenTags;
    }

    /**
     * Sets the forbidden list of tags of this service.
     *
     * @param forbiddenTags Forbidden list of tags used on this service
     */
    public void setForbiddenTags(String forbiddenTags) {
        this.forbiddenTags = forbiddenTags;
    }

    /**
     * Sets the servers version.
     *
     * @param version String
     */
    public void setVersion(String version) {
        // The version is stored as given and not parsed.
        this.version = version;
    }

    /**
     * Gets the servers version.
     *
     * @return Version String
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the <code>access</code> attribute of the server.
     *
     * @param access access attribute
     */
    public void setAccess(String access) {
        this.access = access;
    }

    /**
     * Sets the status attribute of the server.
     *
     * @param status server status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Sets the environment variables of the server.
     *
     * @param env Environment
     */
    public void setEnvironment(Environment env) {
        this.environment = env;
    }

    /**
     * Sets the cleanup time for the service.
     *
     * @param cleanup cleanup time
     */
    public void setCleanup(int cleanup) {
        this.cleanup = cleanup;
    }

    /**
     * Sets the type of the image to be used by the server.
     *
     * @param imageType image type
     */
    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

}
